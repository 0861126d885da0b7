/*
 * Caches one JsonConfig per file name for a single config type, creating and initialising it on
 * the first request and reinitialising it on reload. getConfig, getConfigValue and
 * getConfigContentString all go through the cache under its lock; the reload methods look the
 * entry up under the lock, then release and re-init it outside it. init changes the channel in
 * VersionManager and empties the cache, so later requests load from the new channel's folders.
 */
package com.tencent.taes.cloudres.configmgr;

import androidx.annotation.Keep;

import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The config centre of the channel: one JsonConfig per config file, loaded on first use from the
 * test folder, the cloud copy or the apk (BaseConfig's order), and reloaded when the cloud sends a
 * newer file.
 */
@Keep
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private final Map<String, JsonConfig> mConfigs = new HashMap<>();
    /**
     * Config type handed to every JsonConfig this manager creates; hasCloudFile also uses it to
     * choose between the channel folders and the flavor folders.
     */
    private final String mType;

    private static class LazyHolder {
        private static final ConfigManager INSTANCE = new ConfigManager(BaseConfig.TYPE_CHANNEL);
    }

    public static ConfigManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    protected ConfigManager(String type) {
        mType = type;
    }

    /** Sets the channel whose configs are read; the configs loaded so far are dropped. */
    public void init(String channel) {
        LogUtils.d(TAG, "init channel = " + channel);
        // The channel is switched before the cache is cleared, so configs created afterwards
        // resolve the new channel's paths.
        VersionManager.getInstance().init(channel);
        synchronized (mConfigs) {
            mConfigs.clear();
        }
    }

    public JsonConfig getConfig(final String fileName) {
        synchronized (mConfigs) {
            JsonConfig config = mConfigs.get(fileName);
            if (config == null) {
                // Anonymous subclass that fixes the file name; setType comes before init so the
                // config loads with this manager's type.
                config = new JsonConfig() {
                    @Override
                    protected String getFileName() {
                        return fileName;
                    }
                };
                config.setType(mType);
                config.init();
                mConfigs.put(fileName, config);
            }
            return config;
        }
    }

    public <T> T getConfigValue(String fileName, String key, Class<T> target, T defaultValue) {
        return getConfig(fileName).getConfig(key, target, defaultValue);
    }

    public String getConfigContentString(String fileName) {
        return getConfig(fileName).getConfigContentString();
    }

    /** Whether the cloud has delivered its own copy of the file. */
    public boolean hasCloudFile(String fileName) {
        String path = BaseConfig.TYPE_FLAVOR.equals(mType)
                ? VersionManager.getInstance().getFlavorConfigPathHolder().getCloudConfigPath()
                : VersionManager.getInstance().getConfigPathHolder().getCloudConfigPath();
        // The name is appended straight to the folder path, so that path must end with a
        // separator, as the ones VersionManager builds do.
        return new File(path + fileName).exists();
    }

    public void reloadConfig(String fileName) {
        JsonConfig config;
        synchronized (mConfigs) {
            config = mConfigs.get(fileName);
        }
        // A file never requested before is simply loaded. A cached one is released and loaded
        // again in place, so the object callers already hold stays the same instance.
        if (config == null) {
            getConfig(fileName);
        } else {
            config.release();
            config.init();
        }
    }

    public void reloadAllConfig() {
        String[] names;
        synchronized (mConfigs) {
            // Names are copied under the lock, so a reload that adds an entry does not change the
            // map while it is being walked.
            names = mConfigs.keySet().toArray(new String[0]);
        }
        for (String name : names) {
            reloadConfig(name);
        }
    }
}
