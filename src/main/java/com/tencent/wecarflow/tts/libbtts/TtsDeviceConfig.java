/*
 * A static volatile holder: setDeviceId on one thread is seen by getDeviceId on another, and it
 * reads null until set.
 */
package com.tencent.wecarflow.tts.libbtts;

/**
 * The car's device id as the player hands it to the TTS engine side (PlayProxy.setDeviceId).
 */
public final class TtsDeviceConfig {
    private static volatile String deviceId;

    private TtsDeviceConfig() {
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
