/*
 * A separate singleton built with the flavor type, so its cache and lookups are independent of
 * ConfigManager's instance while it shares all of that class's behaviour. Calling init on either
 * instance resets the channel in the shared VersionManager.
 */
package com.tencent.taes.cloudres.configmgr;

import androidx.annotation.Keep;

import com.tencent.taes.cloudres.config.BaseConfig;

/**
 * The configs of the app's flavor: the same config centre as ConfigManager, reading the flavor
 * folders (test, cloud, apk) of the channel instead of the channel's own.
 */
@Keep
public class FlavorConfigManager extends ConfigManager {

    private static class LazyHolder {
        private static final FlavorConfigManager INSTANCE = new FlavorConfigManager();
    }

    public static FlavorConfigManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private FlavorConfigManager() {
        super(BaseConfig.TYPE_FLAVOR);
    }
}
