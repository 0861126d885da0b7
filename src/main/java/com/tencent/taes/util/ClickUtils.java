package com.tencent.taes.util;

import android.os.SystemClock;

/** Drops repeated taps: a click counts only when the last one was at least 500 ms ago. */
public final class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500L;
    private static long sLastClickTime;

    private ClickUtils() {
    }

    public static synchronized boolean isSingleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
