/*
 * Static facade that forwards trace-report messages to one shared CloudTaesLog made for the
 * "Taes"/"TraceReport" pair. The overloads with msgMd5 and finalLog, extras or a Throwable pass
 * those values straight through to the matching logger method.
 */
package com.tencent.taes.tracereport;

import com.tencent.taes.log.CloudTaesLog;

import java.util.Map;

public class TraceReportLog {
    /**
     * Created once when the class loads; every method writes through this single instance.
     */
    private static CloudTaesLog logger = CloudTaesLog.getLog("Taes", "TraceReport");

    public static void debug(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void debug(String tag, String msg, String msgMd5, boolean finalLog) {
        logger.d(tag, msg, msgMd5, finalLog);
    }

    public static void error(String tag, String msg, String msgMd5, boolean finalLog) {
        logger.e(tag, msg, msgMd5, finalLog);
    }

    public static void errorWithExtras(String tag, String msg, String msgMd5, Map<String, String> extras, boolean finalLog) {
        logger.e(tag, msg, msgMd5, extras, finalLog);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable error) {
        logger.e(tag, msg, error);
    }

    /** Form used by the callers that log a caught throwable. */
    public static void debug(String tag, String msg, Throwable tr) {
        // The stack trace is folded into the message text and logged at debug level, unlike
        // errorWithThrowable, which hands the Throwable itself to the logger.
        logger.d(tag, msg + " " + android.util.Log.getStackTraceString(tr));
    }
}
