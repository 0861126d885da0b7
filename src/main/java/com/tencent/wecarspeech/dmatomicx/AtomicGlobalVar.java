/*
 * Holds three process-wide, volatile Boolean sync switches for account, app info and location
 * data, reached through a lazily created shared instance. The account switch starts true and the
 * other two start null; getters return them unchanged.
 */
package com.tencent.wecarspeech.dmatomicx;

public class AtomicGlobalVar {
    public volatile Boolean mAccoutSyncEnabled = new Boolean(true);
    public volatile Boolean mAppInfoSyncEnabled = null;
    public volatile Boolean mLocationSyncEnabled = null;

    public static volatile AtomicGlobalVar mInstance;

    /**
     * Double-checked locking creates the instance only once, and the volatile field lets other
     * threads see it fully constructed.
     */
    public static AtomicGlobalVar getInstance() {
        if (mInstance == null) {
            synchronized (AtomicGlobalVar.class) {
                if (mInstance == null) {
                    mInstance = new AtomicGlobalVar();
                }
            }
        }
        return mInstance;
    }

    public AtomicGlobalVar() {

    }

    public Boolean getAccoutSyncEnabled() {
        return mAccoutSyncEnabled;
    }

    public Boolean getLocationSyncEnabled() {
        return mLocationSyncEnabled;
    }

    public Boolean getAppInfoSyncEnabled() {
        return mAppInfoSyncEnabled;
    }

    public void setAccoutSyncEnabled(Boolean mAccoutSyncEnabled) {
        this.mAccoutSyncEnabled = mAccoutSyncEnabled;
    }

    public void setLocationSyncEnabled(Boolean mLocationSyncEnabled) {
        this.mLocationSyncEnabled = mLocationSyncEnabled;
    }

    public void setAppInfoSyncEnabled(Boolean mAppInfoSyncEnabled) {
        this.mAppInfoSyncEnabled = mAppInfoSyncEnabled;
    }
}
