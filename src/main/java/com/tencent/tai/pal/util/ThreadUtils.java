/*
 * Runs SDK work on one lazily started background HandlerThread, so posted tasks run one at a time
 * in the order they were posted; delayed UI work goes to the main looper.
 */
package com.tencent.tai.pal.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The PAL SDK's one worker thread, where its connection work runs in order, and the UI thread.
 */
public final class ThreadUtils {
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    private static Handler sWorkerHandler;

    private ThreadUtils() {
    }

    /**
     * Synchronized so that concurrent first callers cannot start two worker threads; once started,
     * the thread is never quit.
     */
    private static synchronized Handler worker() {
        if (sWorkerHandler == null) {
            HandlerThread thread = new HandlerThread("pal-worker");
            thread.start();
            sWorkerHandler = new Handler(thread.getLooper());
        }
        return sWorkerHandler;
    }

    public static void runOnWorkerThread(Runnable r) {
        worker().post(r);
    }

    public static void runOnWorkerThreadDelayed(Runnable r, long delayMillis) {
        worker().postDelayed(r, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        sUiHandler.postDelayed(r, delayMillis);
    }
}
