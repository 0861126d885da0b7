// Stand-in for the RMonitor performance-monitor SDK's Android version checks (com.tencent.rmonitor). 
package com.tencent.rmonitor.common.util;

import android.os.Build;

public class AndroidVersion {
    public static boolean isAtLeastJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
