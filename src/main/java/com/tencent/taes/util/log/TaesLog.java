/*
 * Forwards static debug, info, warning and error calls to one CloudTaesLog instance, so every
 * caller's messages reach the same log under their own tag.
 */
package com.tencent.taes.util.log;

import com.tencent.taes.log.CloudTaesLog;

/** Static log calls for the TAES services, all under the "Taes"/"Common" log. */
public final class TaesLog {

    /**
     * Created when the class first loads and shared by all calls.
     */
    private static final CloudTaesLog LOG = CloudTaesLog.getLog("Taes", "Common");

    private TaesLog() {
    }

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LOG.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LOG.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }
}
