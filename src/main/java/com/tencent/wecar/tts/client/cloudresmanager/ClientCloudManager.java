/*
 * A static holder for the injected config source. Each read copies the volatile field into a local
 * once, so the null check and the call use the same object even if setCloudManager(null) runs in
 * between.
 */
package com.tencent.wecar.tts.client.cloudresmanager;

/**
 * Reads the TTS cloud configuration through the injected IClientCloudManager; with none injected
 * (or on a null answer) every key gives its default.
 */
public final class ClientCloudManager {
    private static volatile IClientCloudManager sCloudManager;

    private ClientCloudManager() {
    }

    public static void setCloudManager(IClientCloudManager cloudManager) {
        sCloudManager = cloudManager;
    }

    public static Object getCloudConfig(String key, Class<?> type, Object defaultValue) {
        IClientCloudManager cloudManager = sCloudManager;
        if (cloudManager == null) {
            return defaultValue;
        }
        Object value = cloudManager.getCloudConfig(key, type, defaultValue);
        // A null answer also turns into defaultValue, so callers only get null when they passed a
        // null default; the caller must cast the result to the type it asked for.
        return value == null ? defaultValue : value;
    }
}
