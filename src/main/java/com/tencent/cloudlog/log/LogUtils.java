/*
 * Forwards each log call to the ILog given to setLogger, or to android.util.Log when none is set.
 * The logger can be set or cleared at any time.
 */
package com.tencent.cloudlog.log;

import android.util.Log;

/**
 * The CloudLog SDK's log: to the host's ILog when it set one, else to logcat.
 */
public final class LogUtils {
    /**
     * Volatile, so a logger set on one thread is seen by logging calls on other threads; null
     * means logcat is used.
     */
    private static volatile ILog sLogger;

    private LogUtils() {
    }

    public static void setLogger(ILog logger) {
        sLogger = logger;
    }

    public static void d(String tag, String msg) {
        // Read once into a local, so a concurrent setLogger(null) between the check and the call
        // cannot leave a null to call.
        ILog logger = sLogger;
        if (logger != null) {
            logger.d(tag, msg);
        } else {
            // String.valueOf turns a null message into the text "null", because logcat's methods
            // need a non-null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        ILog logger = sLogger;
        if (logger != null) {
            logger.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        ILog logger = sLogger;
        if (logger != null) {
            logger.v(tag, msg);
        } else {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        ILog logger = sLogger;
        if (logger != null) {
            logger.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        ILog logger = sLogger;
        if (logger != null) {
            logger.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
