/*
 * Singleton that tracks one showing flag and broadcasts it. setShowing is synchronized and sends
 * the broadcast only when the flag actually changes. The flag starts false, so an early
 * setShowing(false) sends nothing.
 */
package com.tencent.wecarbase.taifeedback.common;

import android.content.Context;
import android.content.Intent;

/**
 * Knows whether the feedback window shows, and tells the SDK's listeners when that changes
 * (EventReceiver turns the broadcast into onFeedBackCenterOpenOrClose).
 */
public class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private boolean mShowing;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setShowing(Context context, boolean showing) {
        if (mShowing == showing) {
            return;
        }
        mShowing = showing;
        // The new state travels as the boolean extra extra_open_or_close.
        Intent intent = new Intent("com.tencent.wecarbase.ACTION_FEED_BACK_CENT_OPEN_OR_CLOSE");
        intent.putExtra("extra_open_or_close", showing);
        context.sendBroadcast(intent);
    }
}
