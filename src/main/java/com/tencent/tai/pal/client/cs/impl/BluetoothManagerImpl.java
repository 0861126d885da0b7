/*
 * Implements every PALBluetoothManager method as a stub. isSupported answers false at once, and
 * each other call first runs BaseManager.checkState and then throws a FeatureNotSupportedException
 * naming the method. The binder delivered on connection is ignored, so the only state involved is
 * what BaseManager keeps. A caller should test isSupported before using any other method.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.bluetooth.IBluetooth;
import com.tencent.tai.pal.client.PALBluetoothManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * The PALBluetoothManager of an old-version PAL service. That service's bluetooth interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class BluetoothManagerImpl extends BaseManager implements PALBluetoothManager {

    /**
     * Registers under the SERVICE_BLUETOOTH key with null as the third BaseManager argument;
     * nothing else is set up because no remote interface is ever wrapped.
     */
    BluetoothManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_BLUETOOTH, null);
    }

    /**
     * The binder is not kept: with no bluetooth interface to wrap, there is nothing to store or
     * register.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    /**
     * Nothing was stored on connection, so there is nothing to clear.
     */
    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * Returns the exception instead of throwing it so each caller can write throw
     * notSupported(...), which also ends methods that must return a value. checkState runs first,
     * so what it does for a manager in the wrong state comes before this exception. Example:
     * getDeviceMac yields the message PALBluetoothManager.getDeviceMac.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALBluetoothManager." + api);
    }

    @Override
    public int enableBluetooth(boolean enable) {
        throw notSupported("enableBluetooth");
    }

    @Override
    public String getDeviceMac() {
        throw notSupported("getDeviceMac");
    }

    @Override
    public String getDeviceMacForSubDisplay(int subDisplayId) {
        throw notSupported("getDeviceMacForSubDisplay");
    }

    @Override
    public String getDeviceName() {
        throw notSupported("getDeviceName");
    }

    @Override
    public String getDeviceNameForSubDisplay(int subDisplayId) {
        throw notSupported("getDeviceNameForSubDisplay");
    }

    @Override
    public int getConnectionState() {
        throw notSupported("getConnectionState");
    }

    @Override
    public int getConnectionStateForSubDisplay(int subDisplayId) {
        throw notSupported("getConnectionStateForSubDisplay");
    }

    /**
     * Skips checkState, so unlike every other method here it never throws and can be called before
     * the connection exists.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void registerBluetoothDeviceConnectionStateListener(BluetoothDeviceConnectionStateListener listener) {
        throw notSupported("registerBluetoothDeviceConnectionStateListener");
    }

    @Override
    public void unregisterBluetoothDeviceConnectionStateListener(BluetoothDeviceConnectionStateListener listener) {
        throw notSupported("unregisterBluetoothDeviceConnectionStateListener");
    }

    @Override
    public void registerBluetoothDeviceConnectionStateListenerForSubDisplay(BluetoothDeviceConnectionStateForSubDisplayListener listener) {
        throw notSupported("registerBluetoothDeviceConnectionStateListenerForSubDisplay");
    }

    @Override
    public void unregisterBluetoothDeviceConnectionStateListenerForSubDisplay(BluetoothDeviceConnectionStateForSubDisplayListener listener) {
        throw notSupported("unregisterBluetoothDeviceConnectionStateListenerForSubDisplay");
    }
}
