/*
 * Each call copies the volatile sLog into a local once; with a sink set all output goes there,
 * otherwise to logcat, and setLog(null) switches back to logcat.
 */
package com.tencent.wecar.tts.log;

import android.util.Log;

/**
 * Log of the TTS module: goes to the injected ILog, or to logcat when none is set.
 */
public final class TtsLog {
    private static volatile ILog sLog;

    private TtsLog() {
    }

    public static void setLog(ILog log) {
        sLog = log;
    }

    public static void d(String tag, String msg) {
        ILog log = sLog;
        if (log != null) {
            log.d(tag, msg);
        } else {
            // android.util.Log throws on a null message, so String.valueOf turns null into "null";
            // an injected sink gets msg unchanged, possibly null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        ILog log = sLog;
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        ILog log = sLog;
        if (log != null) {
            log.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        ILog log = sLog;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The stack trace is appended after a newline and the combined text takes the same route
        // as any error message.
        e(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void e(String tag, Throwable tr) {
        // The message is only the trace; Android returns an empty string for a null Throwable and
        // for a cause chain that contains UnknownHostException.
        e(tag, Log.getStackTraceString(tr));
    }
}
