// Stand-in for the RMonitor performance-monitor SDK's drop-frame result (com.tencent.rmonitor). Durations in ms; the arrays
// hold one value per refresh bucket.
package com.tencent.rmonitor.base.meta;

public class DropFrameResultMeta {
    public long totalDuration;
    public long suspendDuration;
    public long hitchesDuration;
    public long[] refreshCount = new long[0];
    public long[] refreshDuration = new long[0];
}
