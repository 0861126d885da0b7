/*
 * Two static helpers: log writes at debug level, and logError writes at error level with the
 * throwable's stack trace.
 */
package com.tencent.taes;

/** Short-hand log of the remote API clients; goes to the framework log at debug level. */
public final class TaesLogger {

    private TaesLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
