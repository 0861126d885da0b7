// Stand-in for the RMonitor performance-monitor SDK's monitor thread (com.tencent.rmonitor). One background HandlerThread, started
// on first use.
package com.tencent.rmonitor.core.thread;

import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    private static HandlerThread monitorThread;

    public static synchronized Looper getMonitorLooper() {
        if (monitorThread == null) {
            monitorThread = new HandlerThread("RMonitor_monitor");
            monitorThread.start();
        }
        return monitorThread.getLooper();
    }
}
