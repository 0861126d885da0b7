/*
 * Starts a HandlerThread named caller-thread with its own Handler when the class loads, and posts
 * Runnables to the main thread through a Handler on the main looper.
 */
package com.lanvenex.aiagent.base.f;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadDispatcher {

    private static Handler callerHandler;

    static {
        HandlerThread thread = new HandlerThread("caller-thread");
        // The thread must be started before getLooper, which waits until the thread's Looper
        // exists.
        thread.start();
        callerHandler = new Handler(thread.getLooper());
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

}
