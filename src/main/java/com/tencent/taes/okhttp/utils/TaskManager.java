/*
 * Holds a process-wide singleton that lazily starts one HandlerThread and hands out its Looper for
 * background work. getWorkLooper creates the thread on first use under the class lock. destroy
 * quits that thread and drops the singleton, so a later getInstance builds a fresh instance with
 * no thread.
 */
package com.tencent.taes.okhttp.utils;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 工作线程管理，提供任务处理用的 Looper
 *
 */
public class TaskManager {

    public volatile static TaskManager sInstance;
    public volatile HandlerThread mWorkThread;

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

    /**
     * 释放此类占用资源
     */
    public void destroy() {
        if (sInstance != null) {
            synchronized (TaskManager.class) {
                if (sInstance != null) {
                    if (mWorkThread != null) {
                        mWorkThread.quit();
                        mWorkThread = null;
                    }
                    sInstance = null;
                }
            }
        }
    }

    /**
     * 获取任务处理器的looper
     *
     * @return Looper
     */
    public Looper getWorkLooper() {
        if (mWorkThread == null) {
            synchronized (TaskManager.class) {
                // Rechecked under the lock so that two racing callers start only one thread.
                if (mWorkThread == null || mWorkThread.getLooper() == null) {
                    // 等待 looper 准备完成后再继续
                    final AtomicBoolean started = new AtomicBoolean(false);
                    mWorkThread = new HandlerThread("Init thread") {
                        @Override
                        public void onLooperPrepared() {
                            started.compareAndSet(false, true);
                        }
                    };
                    mWorkThread.setPriority(Thread.MAX_PRIORITY);
                    mWorkThread.start();

                    // Spins until onLooperPrepared has run on the new thread, so the Looper exists
                    // before it is returned.
                    while (!started.get()) {
                    }

                    // The thread starts at MAX_PRIORITY and is lowered to the default Android
                    // priority once its Looper is ready.
                    Process.setThreadPriority(mWorkThread.getThreadId(), Process.THREAD_PRIORITY_DEFAULT);
                }
            }
        }
        return mWorkThread.getLooper();
    }

}
