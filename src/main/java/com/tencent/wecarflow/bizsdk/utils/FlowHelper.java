/*
 * Wraps one Handler on the main looper, created when the class loads and shared by every call.
 */
package com.tencent.wecarflow.bizsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread: at once when the caller is already on it, else posted.
 */
public class FlowHelper {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private FlowHelper() {
    }

    public static boolean isCurrentMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs before runOnMain returns; from any other thread it
        // runs later, in the main queue's order.
        if (isCurrentMain()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable never runs inside this call.
     */
    public static void runOnMainDelay(Runnable runnable, int delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
