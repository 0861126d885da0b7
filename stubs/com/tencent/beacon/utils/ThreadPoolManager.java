// Stand-in for the Beacon analytics SDK's worker pool: runs tasks in order on one background
// thread.
package com.tencent.beacon.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "beacon-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addThreadTask(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
