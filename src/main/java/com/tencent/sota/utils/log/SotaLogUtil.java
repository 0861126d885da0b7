/*
 * Thin static wrappers over android.util.Log at debug, warn and error level; String.valueOf passes
 * a null message on as the text "null".
 */
package com.tencent.sota.utils.log;

import android.util.Log;

/**
 * Log helper of the SOTA module: writes to logcat under the caller's tag.
 */
public final class SotaLogUtil {

    private SotaLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
