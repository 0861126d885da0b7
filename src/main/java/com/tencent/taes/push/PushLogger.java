/*
 * Static facade that sends all push-module logging to one CloudTaesLog instance created with the
 * "Taes" and "Push" names. Each method forwards to the logger method of the same level. The tagged
 * forms add a sub tag and a dynamic-debug flag, and the four-argument overloads take the message
 * before the sub tag, then reorder the arguments before delegating.
 */
package com.tencent.taes.push;

import com.tencent.taes.log.CloudTaesLog;

public class PushLogger {
    /**
     * Created once when the class loads and shared by every caller, so all output carries the same
     * two names.
     */
    private static CloudTaesLog logger = CloudTaesLog.getLog("Taes", "Push");

    public static void verbose(String TAG, String msg) {
        logger.v(TAG, msg);
    }

    public static void debug(String TAG, String msg) {
        logger.d(TAG, msg);
    }

    public static void info(String TAG, String msg) {
        logger.i(TAG, msg);
    }

    public static void warn(String TAG, String msg) {
        logger.w(TAG, msg);
    }

    public static void error(String TAG, String msg) {
        logger.e(TAG, msg);
    }

    public static void debugTagged(String TAG, String subTag, String msg, boolean dynamicDebug) {
        logger.d(TAG, subTag, msg, dynamicDebug);
    }

    public static void infoTagged(String TAG, String subTag, String msg, boolean dynamicDebug) {
        logger.i(TAG, subTag, msg, dynamicDebug);
    }

    public static void warnTagged(String TAG, String subTag, String msg, boolean dynamicDebug) {
        logger.w(TAG, subTag, msg, dynamicDebug);
    }

    public static void errorTagged(String TAG, String subTag, String msg, boolean dynamicDebug) {
        logger.e(TAG, subTag, msg, dynamicDebug);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        logger.e(tag, msg, e);
    }

    /** Form used by the callers that pass the sub tag after the message. */
    public static void debug(String TAG, String msg, String subTag, boolean dynamicDebug) {
        // Swaps msg and subTag into the order the tagged method expects; the other three overloads
        // below do the same.
        debugTagged(TAG, subTag, msg, dynamicDebug);
    }

    public static void info(String TAG, String msg, String subTag, boolean dynamicDebug) {
        infoTagged(TAG, subTag, msg, dynamicDebug);
    }

    public static void warn(String TAG, String msg, String subTag, boolean dynamicDebug) {
        warnTagged(TAG, subTag, msg, dynamicDebug);
    }

    public static void error(String TAG, String msg, String subTag, boolean dynamicDebug) {
        errorTagged(TAG, subTag, msg, dynamicDebug);
    }
}
