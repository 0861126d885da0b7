/*
 * Names the device-shadow config file and its keys, with defaults: window policy "set", a 2000 ms
 * state window and a 3000 ms heartbeat window.
 */
package com.tencent.taes.deviceshadow;

import androidx.annotation.Keep;

@Keep
public interface DeviceShadowConfig {
    String FILE_NAME = "deviceshadow.json";

    String WINDOW_POLICY = "windowPolicy";
    String DEFAULT_WINDOW_POLICY = "set";

    String STATE_TIME_WINDOW = "stateTimeWindow";
    long DEFAULT_STATE_TIME_WINDOW = 2 * 1000;

    String HEART_BEAT_TIME_WINDOW = "heatBeatTimeWindow";
    long DEFAULT_HEART_BEAT_TIME_WINDOW = 3 * 1000;
}
