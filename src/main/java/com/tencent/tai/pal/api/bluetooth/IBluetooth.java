/*
 * Bluetooth switch, device mac, name and connection state, each query also in a variant taking a
 * sub-display id.
 */
package com.tencent.tai.pal.api.bluetooth;

/**
 * The vehicle's bluetooth device queries.
 */
public interface IBluetooth {
    int enableBluetooth(boolean enable);

    String getDeviceMac();

    String getDeviceMacForSubDisplay(int subDisplayId);

    String getDeviceName();

    String getDeviceNameForSubDisplay(int subDisplayId);

    int getConnectionState();

    int getConnectionStateForSubDisplay(int subDisplayId);
}
