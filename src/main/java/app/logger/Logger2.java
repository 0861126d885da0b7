/*
 * Writes a throwable's stack trace as a single error entry tagged AppSdk. The class cannot be
 * instantiated.
 */
package app.logger;

import android.util.Log;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * Error log of the app SDK's task and app-info helpers, written through the app's log.
 */
public final class Logger2 {
    private static final String TAG = "AppSdk";

    private Logger2() {
    }

    public static void error(Throwable e) {
        LogUtils.error(TAG, Log.getStackTraceString(e));
    }
}
