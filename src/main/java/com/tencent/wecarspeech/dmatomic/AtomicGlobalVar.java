/*
 * Process-wide singleton holding three sync flags that can each be true, false, or null for not
 * yet set. The fields are volatile, so a write from one thread is visible to other threads without
 * locking.
 */
package com.tencent.wecarspeech.dmatomic;

public class AtomicGlobalVar {
    /**
     * Double-checked locking relies on volatile here, so no thread sees a partly constructed
     * instance.
     */
    private volatile static AtomicGlobalVar mInstance = null;

    private AtomicGlobalVar(){

    }

    /**
     * Boxed Boolean lets null mean unset, so callers must check for null before unboxing.
     */
    private volatile Boolean mAccoutSyncEnabled = null;
    private volatile Boolean mLocationSyncEnabled = null;
    private volatile Boolean mAppInfoSyncEnabled = null;


    public static AtomicGlobalVar getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from both constructing it.
        if (mInstance == null){
            synchronized (AtomicGlobalVar.class){
                if (mInstance == null){
                    mInstance = new AtomicGlobalVar();
                }
            }
        }
        return mInstance;
    }

    public Boolean getAccoutSyncEnabled() {
        return mAccoutSyncEnabled;
    }

    public Boolean getAppInfoSyncEnabled() {
        return mAppInfoSyncEnabled;
    }

    public Boolean getLocationSyncEnabled() {
        return mLocationSyncEnabled;
    }

    public void setAccoutSyncEnabled(Boolean accoutSyncEnabled) {
        mAccoutSyncEnabled = accoutSyncEnabled;
    }

    public void setAppInfoSyncEnabled(Boolean appInfoSyncEnabled) {
        mAppInfoSyncEnabled = appInfoSyncEnabled;
    }

    public void setLocationSyncEnabled(Boolean locationSyncEnabled) {
        mLocationSyncEnabled = locationSyncEnabled;
    }
}
