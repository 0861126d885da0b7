/*
 * Caches one ConfigInfo per asset file name in a concurrent map on a single shared instance. The
 * first request reads and parses the asset, and later requests reuse it until a reload replaces
 * the entry.
 */
package com.tencent.taes.util.config;

import android.content.Context;

import com.tencent.taes.util.FileUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reads JSON configs shipped in the app's assets, once per file unless asked to read again. */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, ConfigInfo> cache = new ConcurrentHashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigInfo getConfigInfo(Context context, String fileName) {
        return getConfigInfo(context, fileName, false);
    }

    /** A missing file gives an empty config, never null. */
    public ConfigInfo getConfigInfo(Context context, String fileName, boolean reload) {
        // reload skips the cache lookup but still stores the fresh result.
        ConfigInfo info = reload ? null : cache.get(fileName);
        if (info == null) {
            // A null context also yields an empty config, and that empty result is cached like any
            // other until a reload.
            info = new ConfigInfo(context == null ? null : FileUtils.readAssets(context, fileName));
            // If two first requests race, both may read the asset; the later put wins.
            cache.put(fileName, info);
        }
        return info;
    }
}
