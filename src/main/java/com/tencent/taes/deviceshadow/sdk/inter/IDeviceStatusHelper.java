/*
 * Supplies device status on request: network, power, air conditioner and driving mode. It also
 * takes a change listener.
 */
package com.tencent.taes.deviceshadow.sdk.inter;

import android.os.Bundle;

public interface IDeviceStatusHelper {
    int getNetType();

    int getNetEnv();

    int getPowerType();

    void setDeviceStatusListener(IDeviceStatusListener deviceStatusListener);

    boolean getAirConditionerOn();

    int getDrivingMode();

    Bundle getPowerInfo();

}
