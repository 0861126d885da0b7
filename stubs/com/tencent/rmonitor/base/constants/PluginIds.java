// Stand-in for the RMonitor performance-monitor SDK's plugin ids (com.tencent.rmonitor). The ids the app's code names: 155
// looper metric, 157 launch metric.
package com.tencent.rmonitor.base.constants;

public class PluginIds {
    public static final int[] ALL = {155, 157};
}
