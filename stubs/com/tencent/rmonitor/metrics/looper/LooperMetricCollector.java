// Stand-in for the RMonitor performance-monitor SDK's looper metric collector (com.tencent.rmonitor). Keeps its sampling period
// and running state; no frame data is collected here.
package com.tencent.rmonitor.metrics.looper;

public class LooperMetricCollector {
    private static final LooperMetricCollector INSTANCE = new LooperMetricCollector();

    private long samplingPeriod;
    private boolean running;

    public static LooperMetricCollector getInstance() {
        return INSTANCE;
    }

    public void setSamplingPeriod(long samplingPeriod) {
        this.samplingPeriod = samplingPeriod;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
