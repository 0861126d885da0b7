/*
 * Builds three static executors when the class loads, shared by the whole process. The first is a
 * fixed general pool, the second a single low-priority thread that runs background tasks one at a
 * time in order, and the third an unbounded cached pool for I/O.
 */
package com.tencent.wecarbase.common.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's thread pools: a general one, a low-priority background one and one for file and
 * network I/O.
 */
public final class TaskExecutor {
    /**
     * The size is the CPU count, but at least 2: e.g. 1 CPU gives 2 threads and 8 CPUs give 8.
     */
    private static final ExecutorService INSTANCE = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), factory("wb-task", Thread.NORM_PRIORITY));
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(
            factory("wb-background", Thread.MIN_PRIORITY));
    private static final ExecutorService IO = Executors.newCachedThreadPool(factory("wb-io", Thread.NORM_PRIORITY));

    private TaskExecutor() {
    }

    public static ExecutorService getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getBackgroundInstance() {
        return BACKGROUND;
    }

    public static ExecutorService getIoExecutor() {
        return IO;
    }

    private static ThreadFactory factory(String name, int priority) {
        // Each factory has its own counter, so threads are named wb-io-1, wb-io-2 and so on;
        // daemon threads do not keep the JVM alive.
        AtomicInteger count = new AtomicInteger(1);
        return r -> {
            Thread thread = new Thread(r, name + "-" + count.getAndIncrement());
            thread.setPriority(priority);
            thread.setDaemon(true);
            return thread;
        };
    }
}
