/*
 * Holds deferred tasks for a limited time. postTask brings the home activity forward and queues a
 * task that drops out after its delay, and clearTasks runs whatever is still queued, then empties
 * the queue.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskHelper {
    /**
     * Subclasses supply run; delayMillis is how long the task stays queued, 10 seconds by default.
     */
    public static abstract class Task2 implements Runnable {
        private String name;
        private long delayMillis;
        private long createTime = System.currentTimeMillis();

        public Task2(String name) {
            this(name, 10 * 1000L);
        }

        public Task2(String name, long delayMillis) {
            this.name = name;
            this.delayMillis = delayMillis;
        }

        public void execute() {
            LogUtils.info("TaskHelper", "do task:" + name);
            this.run();
        }

        public long getDelay() {
            return this.delayMillis;
        }
    }

    public static class InstanceHolder {
        private final static TaskHelper instance = new TaskHelper();
    }

    public static TaskHelper getInstance() {
        return InstanceHolder.instance;
    }

    private final List<Task2> tasks = new CopyOnWriteArrayList<>();
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * must have one; the removal runnables run there.
     */
    private Handler handler = new Handler();

    private TaskHelper() {}

    public void postTask(Context context, final Task2 task) {
        if (task == null) {
            return;
        }

        ActivityUtils.launchHomeActivity(context);

        // Uses equals to avoid duplicates, but every call posts its own removal, so reposting a
        // task does not extend its life. A task posted at 0 s and again at 5 s with a 10 s delay
        // is still dropped at 10 s.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }

        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tasks.remove(task);
            }
        }, task.getDelay());
    }

    public void clearTasks() {
        try {
            // The loop walks a snapshot of the CopyOnWriteArrayList, so removing inside it is
            // allowed; if a task throws, the remaining tasks are skipped and the finally block
            // drops them unrun.
            for (Task2 task : tasks) {
                task.execute();
                tasks.remove(task);
            }
        } catch (Exception e) {
            LogUtils.info("TaskHelper", e.toString());
        } finally {
            tasks.clear();
        }
    }
}
