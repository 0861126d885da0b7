/*
 * Starts one background HandlerThread with a PageVisitProcessor and exposes static methods that
 * time-stamp page-visit events and queue them to it. Until init has run, the send methods return
 * false and drop the event.
 */
package com.tencent.wecarflow.profile.pagevisit;

import android.os.HandlerThread;
import android.os.SystemClock;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * accept profile events and send to process thread.
 */

public final class ProfileDaemon {
    private static final String TAG = "Profile.PageVisit.ProfileDaemon";

    /**
     * Volatile, so another thread sees the set instance, with its thread started, without the
     * lock.
     */
    private static volatile ProfileDaemon instance;

    HandlerThread thread;
    PageVisitProcessor processor;

    private ProfileDaemon() {
    }

    private void dispatch(Event e) {
        processor.postEvent(e);
    }

    public static boolean sendEvent(String type) {
        return sendEventWithExtra(type, null);
    }

    public static boolean sendEventWithExtra(String type, String extra) {
        return sendEventWithDelay(type, extra, 0);
    }

    /**
     * time is a wall-clock millisecond stamp of when the event happened, and its age is subtracted
     * from elapsedRealtime. For example, a time 300 ms ago gives an event time of elapsedRealtime
     * minus 300, while zero or a negative time means now.
     */
    public static boolean sendEventWithDelay(String type, String extra, long time) {
        if (instance == null || type == null) {
            return false;
        }

        long delayMs = 0;
        if (time > 0) {
            delayMs = System.currentTimeMillis() - time;
        }

        LogUtils.info(TAG, "Send profile event: " + type + "/" + extra + "/" + delayMs);
        instance.dispatch(new Event(type, SystemClock.elapsedRealtime() - delayMs, extra));

        return true;
    }

    private void startThread() {
        LogUtils.info(TAG, "Profile daemon started.");
        thread = new HandlerThread("ProfileDaemon");
        thread.start();
        processor = new PageVisitProcessor(thread.getLooper());
    }

    public static void init() {
        // Double-checked, so concurrent first calls create one daemon and later calls do nothing.
        if (instance == null) {
            synchronized (ProfileDaemon.class) {
                if (instance == null) {
                    ProfileDaemon daemon = new ProfileDaemon();
                    daemon.startThread();
                    instance = daemon;
                }
            }
        }
    }
}
