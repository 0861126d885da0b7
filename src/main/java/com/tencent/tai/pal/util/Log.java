/*
 * Sends every SDK log line to logcat. When the host app has set an IPALCloudLog, the line also
 * goes there under the category "PAL", if its level passes the threshold set by setCloudLogLevel.
 */
package com.tencent.tai.pal.util;

import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.client.IPALCloudLog;

/**
 * The PAL SDK's log: writes to logcat and, up to the cloud log level, to the IPALCloudLog the
 * host app hands in.
 */
public final class Log {
    private static final String CATEGORY = "PAL";

    private static volatile IPALCloudLog sCloudLog;
    /**
     * Starts at the info threshold; cloud(level) admits a level only when its constant is at most
     * this value.
     */
    private static volatile int sCloudLogLevel = SDKConstants.CLOUD_LOG_LEVEL_INFO;

    private Log() {
    }

    public static void setPALCloudLog(IPALCloudLog cloudLog) {
        sCloudLog = cloudLog;
    }

    public static void setCloudLogLevel(int level) {
        sCloudLogLevel = level;
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    private static IPALCloudLog cloud(int level) {
        // Reads the volatile field once, so a concurrent setPALCloudLog(null) cannot turn the
        // checked value into null before it is used.
        IPALCloudLog cloudLog = sCloudLog;
        return cloudLog != null && level <= sCloudLogLevel ? cloudLog : null;
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        IPALCloudLog cloudLog = cloud(SDKConstants.CLOUD_LOG_LEVEL_DEBUG);
        if (cloudLog != null) {
            cloudLog.d(tag, CATEGORY, msg, null, false);
        }
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        IPALCloudLog cloudLog = cloud(SDKConstants.CLOUD_LOG_LEVEL_INFO);
        if (cloudLog != null) {
            cloudLog.i(tag, CATEGORY, msg, null, false);
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        IPALCloudLog cloudLog = cloud(SDKConstants.CLOUD_LOG_LEVEL_WARN);
        if (cloudLog != null) {
            cloudLog.w(tag, CATEGORY, msg, null, false);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * The throwable goes to both logcat and the cloud log; e(tag, msg) passes null here, so that
     * form logs no stack trace.
     */
    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
        IPALCloudLog cloudLog = cloud(SDKConstants.CLOUD_LOG_LEVEL_ERROR);
        if (cloudLog != null) {
            cloudLog.e(tag, CATEGORY, tr, msg, null, false);
        }
    }
}
