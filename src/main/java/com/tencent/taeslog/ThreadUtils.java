/*
 * Runs Runnables on the main thread or on one shared background HandlerThread named "back",
 * started when the class loads. Both run methods execute the task inline when already on the
 * target thread with no delay. Otherwise they post it to that thread's Handler, and the remove
 * methods cancel posts that are still pending.
 */
package com.tencent.taeslog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程工具类，用于在UI/后台线程中执行任务
 */

public class ThreadUtils {
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so background tasks run one at a time in the order they were posted.
     */
    private static HandlerThread mBackThread = new HandlerThread("back");
    private static Handler mBackHandler;

    static {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        mBackThread.start();
        mBackHandler = new Handler(mBackThread.getLooper());
    }

    public static void assertUIThread(String msg) {
        // An explicit throw, so it fires whether or not JVM assertions are enabled.
        if (!isOnUIThread())
            throw new AssertionError(msg + " should be called on UI thread");
    }

    /**
     * @return 当前线程是否UI线程
     */
    public static boolean isOnUIThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 在UI线程执行任务
     *
     */
    public static void post(Runnable runnable) {
        sUIHandler.post(runnable);
    }

    public static void removeBackThreadCallback(Runnable runnable) {
        // Only cancels posts still queued; a task that ran inline or already started is
        // unaffected.
        mBackHandler.removeCallbacks(runnable);
    }

    public static void removeUIThreadCallback(Runnable runnable) {
        sUIHandler.removeCallbacks(runnable);
    }

    /**
     * 在后台线程执行任务
     *
     * @param runnable 执行任务
     */
    public static void runOnBackThread(Runnable runnable) {
        runOnBackThread(runnable, 0);
    }

    /**
     * 延时在后台线程执行任务
     *
     * @param runnable    执行任务
     * @param delayMillis 延时毫秒数
     */
    public static void runOnBackThread(Runnable runnable, long delayMillis) {
        // A null runnable is ignored. Example: calling runOnBackThread(r) from inside a
        // back-thread task runs r immediately, before the caller continues, while a 5 ms delay
        // posts it even there.
        if (runnable != null)
            if (Thread.currentThread() == mBackThread && delayMillis == 0)
                runnable.run();
            else
                mBackHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在UI线程执行任务
     *
     * @param runnable 执行任务
     */
    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * 延时在UI线程执行任务
     *
     * @param runnable    执行任务
     * @param delayMillis 延时毫秒数
     */
    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        // The same inline-or-post rule as runOnBackThread, applied to the main thread.
        if (runnable != null)
            if (Thread.currentThread() == Looper.getMainLooper().getThread() && delayMillis == 0)
                runnable.run();
            else
                sUIHandler.postDelayed(runnable, delayMillis);
    }

}
