// Stand-in for the RMonitor performance-monitor SDK's thread helper (obfuscated name kept as the code uses
// it) (com.tencent.rmonitor). k() is the SDK's monitor looper.
package com.tencent.rmonitor.c.c;

import android.os.Looper;

import com.tencent.rmonitor.core.thread.ThreadManager;

public class a {
    public static Looper k() {
        return ThreadManager.getMonitorLooper();
    }
}
