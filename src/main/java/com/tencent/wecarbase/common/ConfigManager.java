/*
 * Lazily created singleton that holds the SDKConfig given to init. isReady is only a non-null
 * check, so init(null) makes the manager not ready again. The exiting flag is static and separate
 * from the instance.
 */
package com.tencent.wecarbase.common;

import com.tencent.wecarbase.config.SDKConfig;

/**
 * Holds the SDKConfig the SDK was initialised with; "ready" once it is set. The exiting flag
 * marks that the SDK process is shutting down.
 */
public final class ConfigManager {
    private static volatile boolean sExiting;

    private volatile SDKConfig mConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    public static void setExiting(boolean exiting) {
        sExiting = exiting;
    }

    public static boolean isExiting() {
        return sExiting;
    }

    public void init(SDKConfig config) {
        mConfig = config;
    }

    public boolean isReady() {
        return mConfig != null;
    }

    public SDKConfig getConfig() {
        return mConfig;
    }

    /**
     * The JVM loads Holder, and so builds INSTANCE, only on the first getInstance call, with class
     * initialisation doing the locking.
     */
    private static final class Holder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }
}
