// Stand-in for the RMonitor performance-monitor SDK's measure config (com.tencent.rmonitor). There is no component info to report.
package com.tencent.rmonitor.base.measure;

public class RaftMeasureConfig {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Object getComInfo() {
            return null;
        }
    }
}
