/*
 * Gives callers three fire-and-forget entry points. Each is backed by a static executor created
 * with the class, except the low-priority looper thread, which starts on the first delayed task.
 */
package com.tencent.wecarspeech.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the speech modules: a shared pool for plain tasks, one thread for
 * high-priority tasks and one low-priority thread for delayed tasks.
 */
public class ThreadPool {

    /**
     * Reuses idle threads and otherwise makes a new one, so the thread count has no bound.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /**
     * A single thread, so high-priority tasks run one at a time in submission order.
     */
    private static final ExecutorService sHighPriority = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "speech-high");
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    });

    private static Handler sLowHandler;

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    public static void runHighPriorityTask(Runnable task) {
        sHighPriority.execute(task);
    }

    public static void runLowTaskDelay(Runnable task, long delayMillis) {
        lowHandler().postDelayed(task, delayMillis);
    }

    /**
     * Synchronized so that concurrent first calls start only one HandlerThread; getLooper waits
     * until that thread's looper exists, so the Handler works at once and tasks run one after
     * another on it.
     */
    private static synchronized Handler lowHandler() {
        if (sLowHandler == null) {
            HandlerThread thread = new HandlerThread("speech-low", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            sLowHandler = new Handler(thread.getLooper());
        }
        return sLowHandler;
    }
}
