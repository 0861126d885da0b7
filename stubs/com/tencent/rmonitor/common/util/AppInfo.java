// Stand-in for the RMonitor performance-monitor SDK's app info helper (com.tencent.rmonitor). 
package com.tencent.rmonitor.common.util;

import android.content.Context;

import com.tencent.rmonitor.helper.ProcessUtil;

public class AppInfo {
    public static String getProcessName(Context context) {
        return ProcessUtil.getProcessName(context);
    }
}
