/*
 * Application entry point that installs MultiDex, then hands each lifecycle callback it overrides
 * (create, low memory, terminate, configuration change) to one AppInitHelper. The helper is built
 * in onCreate from this Application, an empty required-permission list and a null start-up config,
 * both supplied by the overrides below.
 */
package com.tencent.wecarflow;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.tencent.wecar.base.BaseApplication;
import com.tencent.wecarflow.utils.LogUtil;

public class FlowNormalApplication extends BaseApplication {

    private AppInitHelper appInitHelper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so classes in secondary dex files can be loaded
        // before onCreate touches them.
        MultiDex.install(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on onCreate having already assigned appInitHelper.
        appInitHelper.initLocalLanguage();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run after super.onCreate so the base class is initialised before the helper reads
        // from it.
        appInitHelper = new AppInitHelper(this, getMustPermissions(), getAppStartUpConfig());
        appInitHelper.onCreate();
        LogUtil.debug("FlowNormalApplication", "onCreate");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        appInitHelper.onLowMemory();
        LogUtil.debug("FlowNormalApplication", "onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        appInitHelper.onTerminate();
        LogUtil.debug("FlowNormalApplication", "onTerminate");
    }

    @Override
    public String[] getMustPermissions() {
        // An empty array is passed, so no required permissions reach AppInitHelper.
        return new String[0];
    }

    @Override
    public String getAppStartUpConfig() {
        return null;
    }
}
