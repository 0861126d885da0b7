/*
 * A main-thread Handler made at class load, plus one HandlerThread named tts-worker that starts on
 * first use. Worker tasks run one at a time in due-time order on that thread, which is never quit
 * here.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs tasks on the main thread or on the module's one worker thread.
 */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Handler sWorker;

    private ThreadUtils() {
    }

    /**
     * Double-checked with a volatile field, so concurrent first calls start exactly one thread.
     */
    private static Handler worker() {
        if (sWorker == null) {
            synchronized (ThreadUtils.class) {
                if (sWorker == null) {
                    HandlerThread thread = new HandlerThread("tts-worker");
                    thread.start();
                    sWorker = new Handler(thread.getLooper());
                }
            }
        }
        return sWorker;
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task runs inline before this returns; from any other thread
            // it is queued behind tasks already posted to the main thread.
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnWorkerThread(Runnable task) {
        worker().post(task);
    }

    public static void runOnWorkerThreadDelayed(Runnable task, long delayMillis) {
        // The delay counts from the post, and tasks on the single worker run in order of their due
        // time.
        worker().postDelayed(task, delayMillis);
    }
}
