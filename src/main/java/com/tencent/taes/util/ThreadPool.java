/*
 * Runs tasks on three fixed-size scheduled pools of daemon threads, each named and prioritized by
 * its own thread factory, or on the main thread through one lazily made Handler. Each pool has an
 * immediate variant and a delayed variant. runUITask runs inline when the caller is already on the
 * main thread, while runUITaskDelay always posts.
 */
package com.tencent.taes.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared task runner: three worker pools by priority (highest, high, low) and the main thread.
 */
public final class ThreadPool {

    /**
     * Each pool keeps a fixed number of threads (8, 4 and 2). Tasks beyond that wait in the pool's
     * unbounded queue instead of being rejected.
     */
    private static final ScheduledExecutorService HIGHEST = Executors.newScheduledThreadPool(8, factory("taes-highest", Thread.MAX_PRIORITY));
    private static final ScheduledExecutorService HIGH = Executors.newScheduledThreadPool(4, factory("taes-high", Thread.NORM_PRIORITY + 1));
    private static final ScheduledExecutorService LOW = Executors.newScheduledThreadPool(2, factory("taes-low", Thread.MIN_PRIORITY));
    private static volatile Handler sUIHandler;

    private ThreadPool() {
    }

    private static ThreadFactory factory(final String name, final int priority) {
        // The counter belongs to one factory, so thread names restart at 1 in each pool, e.g.
        // taes-high-1, taes-high-2.
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive when the process exits.
            t.setDaemon(true);
            t.setPriority(priority);
            return t;
        };
    }

    private static Handler uiHandler() {
        // Double-checked locking: the volatile field makes the finished Handler visible to threads
        // that skip the lock.
        if (sUIHandler == null) {
            synchronized (ThreadPool.class) {
                if (sUIHandler == null) {
                    sUIHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sUIHandler;
    }

    /**
     * Returns the shared highest-priority pool itself, so anything done to it, such as shutdown,
     * affects every caller.
     */
    public static ExecutorService highestPriorityExecutorService() {
        return HIGHEST;
    }

    public static void runHighestPriorityTask(Runnable runnable) {
        HIGHEST.execute(runnable);
    }

    public static void runHighPriorityTask(Runnable runnable) {
        HIGH.execute(runnable);
    }

    public static void runLowPriorityTask(Runnable runnable) {
        LOW.execute(runnable);
    }

    public static void runHighestTaskDelay(Runnable runnable, long delayMillis) {
        HIGHEST.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runHighTaskDelay(Runnable runnable, long delayMillis) {
        HIGH.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runLowTaskDelay(Runnable runnable, long delayMillis) {
        LOW.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs on the main thread: at once when already there, else posted. */
    public static void runUITask(Runnable runnable) {
        // Runs inline when already on the main thread, so the task finishes before this call
        // returns; other threads only enqueue it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler().post(runnable);
        }
    }

    public static void runUITaskDelay(Runnable runnable, long delayMillis) {
        // Always posts, even when called from the main thread.
        uiHandler().postDelayed(runnable, delayMillis);
    }
}
