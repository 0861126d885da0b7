// Stand-in for the RMonitor performance-monitor SDK's process check (com.tencent.rmonitor). The main process is the one named
// after the package.
package com.tencent.rmonitor.common.util;

import android.content.Context;

public class ProcessUtil {
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageName().equals(com.tencent.rmonitor.helper.ProcessUtil.getProcessName(context));
    }
}
