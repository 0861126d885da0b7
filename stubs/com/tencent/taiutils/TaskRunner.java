// Stand-in for the TAI utils task runner: runs posted tasks in order on one background thread.
package com.tencent.taiutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "tai-task-runner");
        thread.setDaemon(true);
        return thread;
    });

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}
