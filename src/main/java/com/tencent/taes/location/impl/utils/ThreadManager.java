/*
 * Lazily created singleton that owns one HandlerThread, started on the first request for its
 * looper, so every caller of getLooper shares the same background thread.
 */
package com.tencent.taes.location.impl.utils;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    private static volatile ThreadManager instance;

    private final int cpuCount = Runtime.getRuntime().availableProcessors();

    private volatile HandlerThread logicThread;

    private ThreadManager() {
        new LinkedBlockingQueue<Runnable>(128);
        new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "TNAsyncTask #" + threadNumber.getAndIncrement());
            }
        };
    }

    /**
     * Double-checked locking; instance is volatile, so another thread never sees a partly built
     * object.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public Looper getLooper() {
        if (logicThread == null) {
            // Shares the class lock with getInstance; the second null check stops racing callers
            // from each starting a thread.
            synchronized (ThreadManager.class) {
                if (logicThread == null) {
                    logicThread = new HandlerThread("logicHandler thread");
                    logicThread.start();
                }
            }
        }
        // HandlerThread.getLooper blocks until the started thread has prepared its looper.
        return logicThread.getLooper();
    }

}
