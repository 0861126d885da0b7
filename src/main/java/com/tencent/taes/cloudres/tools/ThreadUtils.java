/*
 * Lazily starts one named HandlerThread and posts every task to its looper, so tasks run one at a
 * time in the order they are posted.
 */
package com.tencent.taes.cloudres.tools;

import android.os.Handler;
import android.os.HandlerThread;

/** One background thread of the cloud resource component for delayed work. */
public class ThreadUtils {
    private static Handler sBackHandler;

    /**
     * Synchronized so that concurrent first calls start only one thread; later calls return the
     * same handler.
     */
    private static synchronized Handler backHandler() {
        if (sBackHandler == null) {
            HandlerThread thread = new HandlerThread("CloudResBack");
            thread.start();
            sBackHandler = new Handler(thread.getLooper());
        }
        return sBackHandler;
    }

    public static void runOnBackThread(Runnable task) {
        backHandler().post(task);
    }

    public static void runOnBackThread(Runnable task, long delayMs) {
        backHandler().postDelayed(task, delayMs);
    }
}
