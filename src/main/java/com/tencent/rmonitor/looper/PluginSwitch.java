/*
 * Gives the looper code one shared object that passes setting, enable and permission queries
 * straight through to the plugin controller for a plugin id.
 */
package com.tencent.rmonitor.looper;

import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public final class PluginSwitch {
    public static final PluginSwitch INSTANCE = new PluginSwitch();

    private PluginSwitch() {
    }

    public final int getSetting(int pluginId, int pluginSetting) {
        return PluginController.INSTANCE.getSetting(pluginId, pluginSetting);
    }

    public final boolean isEnabled(int pluginId) {
        // Enabled here means the plugin controller still allows this plugin to collect.
        return PluginController.INSTANCE.canCollect(pluginId);
    }

    public final boolean isAllowed(int pluginId) {
        return PluginController.INSTANCE.isAllowed(pluginId);
    }
}
