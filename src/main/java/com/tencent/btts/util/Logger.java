/*
 * Static gate in front of android.util.Log: each method forwards only when its priority is at or
 * above logLevel, and otherwise returns 0 without logging.
 */
package com.tencent.btts.util;

import android.util.Log;

public class Logger {
    /**
     * 3 equals Log.DEBUG, so d, i, w and e print by default while v is dropped.
     */
    private static int logLevel = 3;

    public static int getLogLevel() {
        return logLevel;
    }

    public static int d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int i(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int v(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) {
            return Log.v(tag, msg);
        }
        return 0;
    }

    public static int w(String tag, String msg) {
        if (logLevel <= Log.WARN) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    /**
     * No range check; any level above Log.ERROR (6) silences all five methods.
     */
    public static int setLogLevel(int level) {
        logLevel = level;
        return level;
    }
}
