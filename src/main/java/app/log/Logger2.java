/*
 * Writes a throwable's full stack trace as one debug entry, tagged AppWebView, through the app's
 * LogUtils.
 */
package app.log;

import android.util.Log;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * Debug log of the web view helpers: an exception that the helper recovers from.
 */
public final class Logger2 {
    private static final String TAG = "AppWebView";

    private Logger2() {
    }

    public static void d(Throwable e) {
        LogUtils.debug(TAG, Log.getStackTraceString(e));
    }
}
