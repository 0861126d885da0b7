package com.tencent.cloudlog.core.util;

import android.util.Log;

import com.tencent.cloudlog.log.LogUtils;

/**
 * The event report core's log: info lines only in debug mode, errors always.
 */
public final class ReportLog {
    private static final String TAG = "BeaconReport";
    private static volatile boolean debugMode;

    private ReportLog() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void info(String tag, String msg) {
        if (debugMode) {
            LogUtils.i(tag, msg);
        }
    }

    public static void error(String msg) {
        LogUtils.e(TAG, msg);
    }

    public static void logThrowable(Throwable throwable) {
        LogUtils.e(TAG, Log.getStackTraceString(throwable));
    }
}
