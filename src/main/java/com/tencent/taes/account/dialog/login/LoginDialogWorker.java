/*
 * Provides two shared handlers: one bound to the Looper of the thread that calls init, and one on
 * a background HandlerThread created by init. Nothing is queued until init has run, because each
 * post method silently drops the task while its handler is null. removeAllCallbacks clears both
 * queues but leaves the background thread running.
 */
package com.tencent.taes.account.dialog.login;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 可以到主线程，也可以到工作线程
 */
public class LoginDialogWorker {

    /**
     * Bound to the calling thread's Looper, so init must run on the main thread for postToMain to
     * reach it.
     */
    private static Handler uiHandler;
    private static Handler workHandler;
    private static HandlerThread workThread;

    public static void init() {
        // Each handler is created only while still null, so repeated init calls reuse the same
        // handler and thread.
        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        if (workHandler == null) {
            workThread = new HandlerThread("AccountDialog_Work");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
    }

    public static void postToMain(Runnable task, long delay) {
        if (uiHandler != null) {
            // A negative delay drops the task, zero posts it at once, and a positive delay
            // schedules it.
            if (delay < 0) {
                return;
            }

            if (delay > 0) {
                uiHandler.postDelayed(task, delay);
            } else {
                uiHandler.post(task);
            }
        }
    }

    public static void removeAllCallbacks() {
        if (uiHandler != null) {
            // A null token removes every pending callback and message, not just tasks posted here.
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void postToWork(Runnable task, long delay) {
        if (workHandler != null) {
            if (delay < 0) {
                return;
            }

            if (delay > 0) {
                workHandler.postDelayed(task, delay);
            } else {
                workHandler.post(task);
            }
        }
    }

    public static void removeFromWork(Runnable task) {
        if (workHandler != null) {
            workHandler.removeCallbacks(task);
        }
    }
}
