// Stand-in for the RMonitor performance-monitor SDK's back-off timer (com.tencent.rmonitor). Starts at the first interval and
// may grow by step up to the maximum; reset() goes back to the first.
package com.tencent.rmonitor.base.timer;

public class DaoSession2 {
    private final long firstInterval;
    private final long step;
    private final long maxInterval;
    private long interval;

    public DaoSession2(long firstInterval, long step, long maxInterval) {
        this.firstInterval = firstInterval;
        this.step = step;
        this.maxInterval = maxInterval;
        this.interval = firstInterval;
    }

    public long getInterval() {
        return interval;
    }

    public void reset() {
        interval = firstInterval;
    }
}
