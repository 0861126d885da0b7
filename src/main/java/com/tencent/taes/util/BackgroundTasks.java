/*
 * Runs Runnables on worker threads, with one queue per integer id whose tasks run one at a time in
 * push order. push creates a queue and its thread on first use for an id. When the list is empty,
 * the thread waits up to two seconds, then removes its queue from the map and ends, so a later
 * push starts a fresh queue and thread. Wherever both locks are held, the map lock is taken before
 * a queue's task lock. Callers reach all of this through one lazily created instance.
 */
package com.tencent.taes.util;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Execute runnable in background in the order of task queue.
 */
public class BackgroundTasks {
    public static final int TASK_NETWORK = 0;
    public static final int TASK_BACKGROUND = 1;
    public static final int TASK_FILE = 2;

    /**
     * Ids 0 to 2 are the fixed constants above, so handed-out ids start at 3.
     */
    private static int mNextTaskIndex = 3;
    /**
     * Also the lock guarding every queue lookup, creation and removal.
     */
    private SparseArray<TaskQueue> mTaskQueueMap = new SparseArray<>(4);

    public static BackgroundTasks getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns a task Id reserved for future use.
     */
    public static int getNextTaskId() {
        // The class lock gives concurrent callers distinct ids.
        synchronized (BackgroundTasks.class) {
            return mNextTaskIndex++;
        }
    }

    public void clearTasks(int xid) {
        synchronized (mTaskQueueMap) {
            TaskQueue queue = mTaskQueueMap.get(xid);
            if (queue != null) {
                queue.clear();
            }
        }
    }

    /**
     * Returns true only when no queue exists for the id. A queue whose worker is running its last
     * task, or is still in its two-second wait, counts as busy.
     */
    public boolean isIdle(int xid) {
        synchronized (mTaskQueueMap) {
            TaskQueue queue = mTaskQueueMap.get(xid);
            return queue == null;
        }
    }

    public void push(int xid, Runnable run) {
        synchronized (mTaskQueueMap) {
            TaskQueue queue = mTaskQueueMap.get(xid);
            if (queue == null) {
                queue = new TaskQueueWorker(xid);
                mTaskQueueMap.put(xid, queue);
            }
            queue.push(run);
        }
    }

    /**
     * Adds a new instance only when no queued task is of runnableClass or a subclass of it; a task
     * already taken off the list to run doesn't count. The class needs an accessible no-argument
     * constructor, and any failure is rethrown as a RuntimeException.
     */
    public void pushSingleton(int xid, Class<?> runnableClass) {
        synchronized (mTaskQueueMap) {
            TaskQueue queue = mTaskQueueMap.get(xid);
            if (queue == null) {
                queue = new TaskQueueWorker(xid);
                mTaskQueueMap.put(xid, queue);
            } else if (queue.hasInstance(runnableClass)) {
                return;  // runnableClass has been added
            }
            try {
                Runnable newInstance = (Runnable) runnableClass.newInstance();
                queue.push(newInstance);
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
    }

    /**
     * Holder class that creates the instance on the first getInstance call, once, through JVM
     * class initialisation.
     */
    private static class InstanceHolder {
        private static final BackgroundTasks INSTANCE = new BackgroundTasks();
    }

    public interface TaskQueue {
        void clear();

        boolean hasInstance(Class<?> runnableClass);

        void push(Runnable run);
    }

    private class TaskQueueWorker implements TaskQueue {
        /**
         * Guarded by its own monitor, which push notifies to wake a waiting worker.
         */
        protected ArrayList<Runnable> tasks = new ArrayList<>();

        private final int queueType;
        /**
         * Set on the first push and never cleared, so each TaskQueueWorker starts at most one
         * thread; once that thread ends, its queue leaves the map rather than being reused.
         */
        private Thread worker = null;

        TaskQueueWorker(int xid) {
            this.queueType = xid;
        }

        /**
         * Runs under the map lock so that push, which holds that lock, cannot add a task between
         * the emptiness check and the removal. It returns false when a task arrived after takeTask
         * gave up.
         */
        private boolean removeIfEmpty() {
            synchronized (mTaskQueueMap) {
                synchronized (tasks) {
                    if (tasks.isEmpty()) {
                        mTaskQueueMap.remove(queueType);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Waits at most 2000 ms, once, and returns null on a timeout or wake-up with nothing
         * queued, or on an interrupt.
         */
        private Runnable takeTask() {
            Runnable run = null;
            synchronized (tasks) {
                try {
                    if (tasks.isEmpty()) {
                        tasks.wait(2000);
                    }
                    if (!tasks.isEmpty()) {
                        // Removing index 0 keeps tasks in first-in, first-out order.
                        run = tasks.remove(0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return run;
        }

        @Override
        public void clear() {
            synchronized (mTaskQueueMap) {
                synchronized (tasks) {
                    tasks.clear();
                }
            }
        }

        @Override
        public boolean hasInstance(Class<?> runnableClass) {
            synchronized (mTaskQueueMap) {
                synchronized (tasks) {
                    for (int i = 0; i < tasks.size(); i++) {
                        if (runnableClass.isInstance(tasks.get(i)))
                            return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void push(Runnable run) {
            synchronized (tasks) {
                tasks.add(run);
                tasks.notifyAll();
            }
            if (worker == null) {
                worker = new Thread() {
                    @Override
                    public void run() {
                        while (true) {
                            Runnable run = takeTask();
                            if (run == null) {
                                // The only exit from the loop, taken once the queue has been
                                // removed from the map while empty.
                                if (removeIfEmpty()) {
                                    return;
                                }
                                continue;
                            }
                            // The task runs outside both locks, so pushes can continue meanwhile.
                            // An exception from a task is printed and the worker moves on.
                            try {
                                run.run();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                worker.start();
            }
        }
    }
}
