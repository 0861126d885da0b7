/*
 * Adds register and unregister calls for a connection-state listener, which is itself an
 * RPCInterface. Each change carries the new state with the device's mac and name, and a separate
 * callback tags the change with a sub-display id.
 */
package com.tencent.tai.pal.api.bluetooth;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

/**
 * The bluetooth capability as the PAL service serves it over RPC.
 */
public interface IBluetoothApi extends IBluetooth, IPCInterface {

    interface OnDeviceConnectionStateChangeListener extends RPCInterface {
        void onDeviceConnectionStateChange(int connectionState, String mac, String name);

        void onDeviceConnectionStateChangeForSubDisplay(int subDisplayId, int connectionState, String mac, String name);
    }

    void registerOnDeviceConnectionStateChangeListener(OnDeviceConnectionStateChangeListener listener);

    void unregisterOnDeviceConnectionStateChangeListener(OnDeviceConnectionStateChangeListener listener);
}
