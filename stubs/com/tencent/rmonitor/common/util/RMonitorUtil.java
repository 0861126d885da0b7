// Stand-in for the RMonitor performance-monitor SDK's report gate (com.tencent.rmonitor). There is no report service here, so
// nothing can be reported.
package com.tencent.rmonitor.common.util;

public class RMonitorUtil {
    public static boolean canReport() {
        return false;
    }

    public static String getReportFailReason() {
        return "no report service";
    }
}
