package com.tencent.wecarflow.audiofocus;

/**
 * Interface for objects that dispatch commands to the media player.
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
