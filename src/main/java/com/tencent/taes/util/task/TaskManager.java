/*
 * Creates two long-lived HandlerThreads on demand behind a process-wide singleton. Each getter
 * starts its thread on the first call or once the thread has died, then returns that thread's
 * looper. The handler classes in this package bind to these loopers.
 */
package com.tencent.taes.util.task;

import android.os.HandlerThread;
import android.os.Looper;

/** Owns the framework's background loopers: one for logic, one for work. */
public final class TaskManager {

    /**
     * Volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile TaskManager sInstance;

    private HandlerThread mLogicThread;
    private HandlerThread mWorkThread;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized Looper getLogicLooper() {
        // A dead thread is replaced, so handlers made later get a live looper; handlers built
        // earlier keep the old one.
        if (mLogicThread == null || !mLogicThread.isAlive()) {
            mLogicThread = new HandlerThread("taes-logic");
            mLogicThread.start();
        }
        // HandlerThread.getLooper waits until the newly started thread has prepared its looper.
        return mLogicThread.getLooper();
    }

    public synchronized Looper getWorkLooper() {
        if (mWorkThread == null || !mWorkThread.isAlive()) {
            mWorkThread = new HandlerThread("taes-work");
            mWorkThread.start();
        }
        return mWorkThread.getLooper();
    }
}
