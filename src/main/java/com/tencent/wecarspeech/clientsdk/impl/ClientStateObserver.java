/*
 * Tracks whether the application has any started activity and reports that as a foreground flag.
 * The constructor registers lifecycle callbacks on the Application; each start increments and each
 * stop decrements a shared counter, then the current listener is told whether the count is above
 * zero. startObserve installs the listener and reports the current state at once.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 通过Activity生命周期统计应用是否处于前台
 */
public class ClientStateObserver {

    public interface OnFrontStateListener {
        void onStateChanged(boolean isForeground);
    }

    /**
     * Started minus stopped activities counted since construction; activities started before this
     * observer was created are not included.
     */
    private int mActivityCount = 0;
    private OnFrontStateListener mStateListener;
    private Application mContext;

    protected ClientStateObserver(Application application){
        mContext = application;
        registerLifecycleCallbacks();
    }

    private void checkInFront() {
        boolean inForeground = (mActivityCount > 0);
        // Reads the listener into a local once, so the null check and the call use the same
        // reference even if startObserve replaces it meanwhile.
        OnFrontStateListener stateListener = mStateListener;
        if(null != stateListener) {
            stateListener.onStateChanged(inForeground);
        }
    }

    private void registerLifecycleCallbacks() {
        mContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
                // Fires on every start, not only on a change: with one activity already started, a
                // second start reports true again.
                checkInFront();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                checkInFront();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void startObserve(OnFrontStateListener stateListener){
        this.mStateListener = stateListener;
        // Reports immediately so a new listener learns the current state without waiting for the
        // next activity start or stop.
        checkInFront();
    }

}
