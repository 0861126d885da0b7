package com.tencent.wecar.tts.client.cloudresmanager;

/**
 * Cloud configuration source that the host injects into the TTS module.
 */
public interface IClientCloudManager {

    /**
     * @return the value stored under key, as type, or defaultValue when there is none.
     */
    Object getCloudConfig(String key, Class<?> type, Object defaultValue);
}
