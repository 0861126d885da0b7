/*
 * Keeps one Config in a single shared instance, which setConfig swaps as a whole.
 */
package com.tencent.wecarflow.config;

/**
 * Holds the two state strings the voice assistant can ask for (see SpeechControlListenerImpl):
 * the primary and the secondary one. Both are null until set.
 */
public class ConfigManager {

    public static class Config {
        public String primary;
        public String secondary;
    }

    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * volatile, so a Config set on one thread is seen by readers on others. The Config's own
     * fields are plain and shared by everyone who gets it.
     */
    private volatile Config config = new Config();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        // A null argument installs an empty Config, so getConfig never returns null.
        this.config = config == null ? new Config() : config;
    }
}
