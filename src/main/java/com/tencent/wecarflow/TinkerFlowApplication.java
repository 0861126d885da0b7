/*
 * Tinker application-like delegate: the real Application is passed in through the constructor, and
 * lifecycle callbacks arrive through the overrides below. It marks elapsed time when the base
 * context is attached and installs MultiDex. In onCreate it builds an AppInitHelper over the
 * wrapped Application and logs how long start-up took. The later callbacks forward to that helper,
 * so they depend on onCreate having run first.
 */
package com.tencent.wecarflow;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.wecarflow.utils.LogUtil;

@Keep
public class TinkerFlowApplication extends DefaultApplicationLike {

    private static final String TAG = "TinkerFlowApplication";
    /**
     * The real Application; the helper needs a Context, and this delegate class does not extend
     * Context.
     */
    private Application mInstance;
    private AppInitHelper mWorker;
    /**
     * Elapsed-realtime mark in milliseconds, zero until onBaseContextAttached sets it.
     */
    private long start = 0;

    public TinkerFlowApplication(Application application, int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                 long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        mInstance = application;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        // Taken before super so the logged time also covers Tinker's base-context work and
        // MultiDex installation; for example, a start of 1000 and an onCreate end of 1350 logs
        // 350.
        start = SystemClock.elapsedRealtime();
        super.onBaseContextAttached(base);
        MultiDex.install(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mWorker.initLocalLanguage();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Same helper as FlowNormalApplication, but the start-up config is an empty string rather
        // than null.
        mWorker = new AppInitHelper(mInstance, new String[0], "");
        mWorker.onCreate();
        LogUtil.debug(TAG, TAG + " init time: " + (SystemClock.elapsedRealtime() - start));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mWorker.onLowMemory();
        LogUtil.debug(TAG, "onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.info(TAG, " onTerminate  ");
        mWorker.onTerminate();
    }

}
