/*
 * Keeps one timestamp for the whole process, so a click anywhere blocks clicks everywhere for the
 * interval, whatever interval each caller passes; the check and the update run under the class
 * lock.
 */
package com.tencent.wecarflow.utils;

import android.os.SystemClock;

/**
 * Lets a click through only when the last one let through is at least the given time ago.
 */
public class ClickThrottle {
    private static final int DEFAULT_INTERVAL_MS = 500;
    /**
     * -1 until the first click passes, so that click is always allowed.
     */
    private static long lastAllowed = -1;

    public static synchronized boolean isAllowed(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastAllowed >= 0 && now - lastAllowed < intervalMs) {
            return false;
        }
        lastAllowed = now;
        return true;
    }

    public static boolean isClickAllowed() {
        return isAllowed(DEFAULT_INTERVAL_MS);
    }
}
