// Stand-in for the RMonitor performance-monitor SDK's worker thread (com.tencent.rmonitor). Runs posted tasks in order on one
// background thread.
package com.tencent.rmonitor.base.worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerThread {
    public static final Companion Companion = new Companion();

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RMonitor_worker");
        thread.setDaemon(true);
        return thread;
    });

    public static final class Companion {
        public void post(Runnable task) {
            EXECUTOR.execute(task);
        }
    }
}
