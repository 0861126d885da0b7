// Stand-in for the RMonitor performance-monitor SDK's looper lookup (com.tencent.rmonitor). clearHandler(thread) gives the looper
// that runs on that thread: the main looper for the main thread, else null.
package com.tencent.rmonitor.looper.provider;

import android.os.Looper;

public class LooperThreadResolver {
    public static Looper clearHandler(Thread thread) {
        Looper main = Looper.getMainLooper();
        return main.getThread() == thread ? main : null;
    }
}
