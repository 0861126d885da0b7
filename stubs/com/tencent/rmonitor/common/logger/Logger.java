// Stand-in for the RMonitor performance-monitor SDK's logger (com.tencent.rmonitor). Lines go to
// android.util.Log; debug lines only while debugEnabled is set.
package com.tencent.rmonitor.common.logger;

import android.util.Log;

public class Logger {
    public static final Logger INSTANCE = new Logger();
    public static boolean debugEnabled = false;

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public void d(String tag, String... msg) {
        if (debugEnabled) {
            Log.d(tag, join(msg));
        }
    }

    public void i(String tag, String... msg) {
        Log.i(tag, join(msg));
    }

    public void w(String tag, String... msg) {
        Log.w(tag, join(msg));
    }

    public void e(String tag, String... msg) {
        Log.e(tag, join(msg));
    }

    public void exception(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
