// Stand-in for the RMonitor performance-monitor SDK's feature checks (com.tencent.rmonitor). Frame monitoring needs Choreographer
// (API 16+).
package com.tencent.rmonitor.common.util;

import android.os.Build;

public class CommonUtil {
    public static boolean isFrameMonitorSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
