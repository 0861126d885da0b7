/*
 * Stands in for IBluetoothApi when no bluetooth support is present. isSupported reports false and
 * getVersion gives a fixed string. Every other method, queries and listener registration alike,
 * throws ApiNotSupportedException carrying the method's name.
 */
package com.tencent.tai.pal.ipc.impl.bluetooth;

import android.content.Context;
import com.tencent.tai.pal.api.bluetooth.IBluetoothApi;
import com.tencent.tai.pal.api.exception.ApiNotSupportedException;

/**
 * The default implementation of IBluetoothApi, used when the platform has no plugin for it: it reports the feature as not supported.
 */
public class DefaultBluetoothImpl implements IBluetoothApi {

    /**
     * The context is not kept; nothing here needs it.
     */
    public DefaultBluetoothImpl(Context context) {
    }

    @Override
    public int enableBluetooth(boolean enable) {
        throw new ApiNotSupportedException("enableBluetooth");
    }

    @Override
    public String getDeviceMac() {
        throw new ApiNotSupportedException("getDeviceMac");
    }

    @Override
    public String getDeviceMacForSubDisplay(int subDisplayId) {
        throw new ApiNotSupportedException("getDeviceMacForSubDisplay");
    }

    @Override
    public String getDeviceName() {
        throw new ApiNotSupportedException("getDeviceName");
    }

    @Override
    public String getDeviceNameForSubDisplay(int subDisplayId) {
        throw new ApiNotSupportedException("getDeviceNameForSubDisplay");
    }

    @Override
    public int getConnectionState() {
        throw new ApiNotSupportedException("getConnectionState");
    }

    @Override
    public int getConnectionStateForSubDisplay(int subDisplayId) {
        throw new ApiNotSupportedException("getConnectionStateForSubDisplay");
    }

    @Override
    public boolean isSupported() {
        // False tells callers that every other method will throw.
        return false;
    }

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public void registerOnDeviceConnectionStateChangeListener(OnDeviceConnectionStateChangeListener listener) {
        // Registering throws as well, so a caller that adds listeners to this api gets the
        // exception rather than a silent no-op.
        throw new ApiNotSupportedException("registerOnDeviceConnectionStateChangeListener");
    }

    @Override
    public void unregisterOnDeviceConnectionStateChangeListener(OnDeviceConnectionStateChangeListener listener) {
        throw new ApiNotSupportedException("unregisterOnDeviceConnectionStateChangeListener");
    }
}
