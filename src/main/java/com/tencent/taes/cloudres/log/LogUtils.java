/*
 * Thin wrapper over android.util.Log that puts CloudRes- in front of every tag and passes each
 * message through String.valueOf, so a null message is logged as the text null.
 */
package com.tencent.taes.cloudres.log;

import android.util.Log;

/** Log lines of the cloud resource component, all under the "CloudRes" prefix. */
public class LogUtils {
    private static final String PREFIX = "CloudRes-";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
