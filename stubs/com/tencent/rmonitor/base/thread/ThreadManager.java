// Stand-in for the RMonitor performance-monitor SDK's thread helper (com.tencent.rmonitor). Delayed jobs run on the SDK's monitor
// thread.
package com.tencent.rmonitor.base.thread;

import android.os.Handler;

public class ThreadManager {
    private static Handler handler;

    public static synchronized void postDelayed(Runnable job, long delayMillis) {
        if (handler == null) {
            handler = new Handler(com.tencent.rmonitor.core.thread.ThreadManager.getMonitorLooper());
        }
        handler.postDelayed(job, delayMillis);
    }
}
