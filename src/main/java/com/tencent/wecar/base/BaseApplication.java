/*
 * Abstract application base that keeps a self reference in mApp and installs activity tracking on
 * creation; subclasses supply the start-up config and the required permissions.
 */
package com.tencent.wecar.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

public abstract class BaseApplication extends MultiDexApplication {
    private static final String TAG = "BaseApplication";

    protected Application mApp;

    public BaseApplication() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // mApp is set here, before onCreate, so it is usable from attachBaseContext onward.
        mApp = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityLifecycleHelper2.init(this);
    }

    public abstract String getAppStartUpConfig();

    public abstract String[] getMustPermissions();

}
