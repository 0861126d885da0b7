/*
 * Runs work either on the main thread, through a Handler on the main looper, or on a cached thread
 * pool that makes threads as needed and reuses idle ones.
 */
package com.tencent.taes.cloudres.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Main-thread and background runners of the cloud resource component. */
public class ThreadPool {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void runUITask(Runnable task) {
        // On the main thread the task runs inline before this call returns; from any other thread
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            UI_HANDLER.post(task);
        }
    }

    public static void runUITask(Runnable task, long delayMs) {
        // The delayed form always queues, even when called from the main thread.
        UI_HANDLER.postDelayed(task, delayMs);
    }

    public static void runBackTask(Runnable task) {
        BACKGROUND.execute(task);
    }
}
