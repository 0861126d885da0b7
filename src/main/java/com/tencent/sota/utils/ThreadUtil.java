/*
 * Runs background work one task at a time, in submission order, on a single pooled thread with an
 * unbounded queue. Work for the main thread is posted through one shared Handler.
 */
package com.tencent.sota.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor;

    static {
        // Core and maximum size are both one, so the keep-alive never retires the thread and
        // queued tasks never run in parallel.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public static void clearCallbacks() {
        // Passing null removes every pending callback and message on the shared handler, including
        // ones posted by other callers.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static void execute(@NonNull Runnable task) {
        executor.execute(task);
    }

    public static void postDelayed(@NonNull Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void removeCallback(@NonNull Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public static void post(@NonNull Runnable task) {
        mainHandler.post(task);
    }
}
