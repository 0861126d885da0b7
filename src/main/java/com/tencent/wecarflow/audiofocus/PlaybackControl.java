package com.tencent.wecarflow.audiofocus;

/**
 * Receives the vehicle's key, power, display, Bluetooth, day-night and driving events that
 * OpenSdkAdapter forwards from the PAL SDK.
 */
public interface PlaybackControl {
    void onPowerEventSleep();
    void pauseOrPlay();
    void onPowerEventWakeUp();
    void onDisplayChange(int displayId);
    void onBluetoothStateChange(int btStatus);
    void setDayNightMode(int dayNightMode);
    void onLongPressContinue(int keyCode);
    void setDrivingState(int drivingState);
    void onLongPressStart(int keyCode);
    void onLongPressFinish(int keyCode);
    void next();
    void pre();

}
