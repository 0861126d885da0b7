// Stand-in for the RMonitor performance-monitor SDK's looper metric reporter (com.tencent.rmonitor). Nothing is sent.
package com.tencent.rmonitor.metrics.looper;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

public class LooperMetricReporter {
    public static void report(String eventName, DropFrameResultMeta meta) {
    }
}
