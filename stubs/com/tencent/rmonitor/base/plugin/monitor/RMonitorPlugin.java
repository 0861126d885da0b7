// Stand-in for the RMonitor performance-monitor SDK's monitor plugin base (com.tencent.rmonitor). Start and stop results
// are kept for the last call; nothing is reported.
package com.tencent.rmonitor.base.plugin.monitor;

public abstract class RMonitorPlugin {
    private int lastStartCode = -1;
    private int lastStopCode = -1;

    public abstract void start();

    public abstract void stop();

    public abstract boolean isRunning();

    public abstract String getMonitorName();

    protected void notifyStartResult(int code, String msg) {
        lastStartCode = code;
    }

    protected void notifyStopResult(int code, String msg) {
        lastStopCode = code;
    }
}
