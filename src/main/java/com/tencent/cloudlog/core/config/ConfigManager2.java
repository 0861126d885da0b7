package com.tencent.cloudlog.core.config;

import android.content.Context;

import com.tencent.cloudlog.event.open.BeaconConfig2;
import com.tencent.cloudlog.event.open.BeaconReport2;

/**
 * The SDK's settings: the config the app handed to init, or the defaults when it gave none.
 */
public final class ConfigManager2 {
    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private volatile BeaconConfig2 config;

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        BeaconConfig2 given = BeaconReport2.getInstance().getConfig();
        config = given != null ? given : BeaconConfig2.newBuilder().build();
    }

    public BeaconConfig2 getConfig() {
        BeaconConfig2 current = config;
        return current != null ? current : BeaconConfig2.newBuilder().build();
    }
}
