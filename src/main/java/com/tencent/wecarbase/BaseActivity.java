/*
 * Base screen that records its own destruction, so callers can check it before they touch the UI.
 */
package com.tencent.wecarbase;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's screens: remembers whether it has been destroyed, so dialogs are not shown
 * on a dead screen.
 */
public class BaseActivity extends FragmentActivity {
    /** Log tag of the screen: its class name. */
    protected final String TAG = getClass().getSimpleName();
    private volatile boolean mDestroyed;

    public boolean isActivityDestroyed() {
        return mDestroyed || isDestroyed();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so a check from another thread sees true as soon as teardown
        // begins.
        mDestroyed = true;
        super.onDestroy();
    }
}
