/*
 * Holds process-wide timing values in volatile statics, with defaults of 1 s for recording, 60 s
 * for a standing car, 5 s for a moving car and 30 s for sending. setIntervals writes all four one
 * after another, so a reader on another thread may see some old and some new values during an
 * update. No range check is made, so zero or negative values are stored as given.
 */
package com.tencent.wecarbase.config;

/**
 * Timing of the trip trace: how often a point is recorded, how long a standing or moving car may
 * go without a point, and how often the points are sent (all in milliseconds).
 */
public final class CloudConfig {
    private static volatile int sRecordInterval = 1000;
    private static volatile long sStillInterval = 60_000L;
    private static volatile long sMovingInterval = 5_000L;
    private static volatile long sSendInterval = 30_000L;

    private CloudConfig() {
    }

    public static int getRecordInterval() {
        return sRecordInterval;
    }

    public static long getStillInterval() {
        return sStillInterval;
    }

    public static long getMovingInterval() {
        return sMovingInterval;
    }

    public static long getSendInterval() {
        return sSendInterval;
    }

    public static void setIntervals(int record, long still, long moving, long send) {
        sRecordInterval = record;
        sStillInterval = still;
        sMovingInterval = moving;
        sSendInterval = send;
    }
}
