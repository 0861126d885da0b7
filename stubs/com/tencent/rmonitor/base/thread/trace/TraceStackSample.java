// Stand-in for the RMonitor performance-monitor SDK's stack sample (com.tencent.rmonitor). Times in ms, memory in bytes.
package com.tencent.rmonitor.base.thread.trace;

public class TraceStackSample {
    public long timestamp;
    public long cpuTime;
    public long realTime;
    public long usedMemory;
    public String stack;
}
