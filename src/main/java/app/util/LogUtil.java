/*
 * Logs a message at info level under the AppSdk tag; String.valueOf turns null into the text
 * "null".
 */
package app.util;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * Plain message log of the app SDK's task helpers.
 */
public final class LogUtil {
    private static final String TAG = "AppSdk";

    private LogUtil() {
    }

    public static void log(String msg) {
        LogUtils.info(TAG, String.valueOf(msg));
    }
}
