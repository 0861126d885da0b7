// Stand-in for the RMonitor performance-monitor SDK's plugin switchboard (com.tencent.rmonitor). No monitor
// config is fetched, so no plugin may collect or is allowed; settings and sampling periods are
// the defaults the caller gives.
package com.tencent.rmonitor.base.plugin.monitor;

public class PluginController {
    public static final PluginController INSTANCE = new PluginController();

    public boolean canCollect(int pluginId) {
        return false;
    }

    public boolean isAllowed(int pluginId) {
        return false;
    }

    public int getSetting(int pluginId, int defaultSetting) {
        return defaultSetting;
    }

    public long getSamplingPeriod(int pluginId, long defaultPeriod) {
        return defaultPeriod;
    }
}
