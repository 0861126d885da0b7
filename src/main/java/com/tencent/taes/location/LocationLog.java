/*
 * Static facade that sends location-module debug, info and error logs to one shared CloudTaesLog
 * created for "Taes"/"Location", passing each call's arguments through unchanged.
 */
package com.tencent.taes.location;

import com.tencent.taes.log.CloudTaesLog;

public class LocationLog {
    private static CloudTaesLog LOG = CloudTaesLog.getLog("Taes", "Location");

    public static void debug(String tag, String text) {
        LOG.d(tag, text);
    }

    public static void error(String tag, String text) {
        LOG.e(tag, text);
    }

    public static void info(String tag, String text) {
        LOG.i(tag, text);
    }

    /**
     * Forwards the source label and autoUpload flag to the logger's four-argument error call.
     */
    public static void errorWithFlag(String tag, String context, String source, boolean autoUpload) {
        LOG.e(tag, context, source, autoUpload);
    }

    public static void errorWithThrowable(String tag, String desc, Throwable throwable) {
        LOG.e(tag, desc, throwable);
    }
}
