/*
 * Runs messages on the main looper and hands them to a weakly held Handler.Callback; once that
 * callback is collected, messages are dropped without notice.
 */
package com.tencent.wecarbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that passes its messages to a callback it holds weakly, so a screen
 * that has gone is not kept alive by pending messages.
 */
public class CallbackHandler extends Handler {
    private final WeakReference<Handler.Callback> mCallback;

    public CallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        // The caller must keep its own strong reference to the callback, for example in a field. A
        // lambda passed inline can be collected at once, and then every message is lost.
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
