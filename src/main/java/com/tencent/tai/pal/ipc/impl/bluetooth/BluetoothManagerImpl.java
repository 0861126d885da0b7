/*
 * Forwards bluetooth queries to the IBluetoothApi proxy through call, and relays connection state
 * events from the service to two local listener sets. One set is for the main display; the other
 * receives events carrying a sub-display id. Both sets share mRemoteListener: register always adds
 * that one listener to the api, while unregister takes it off only when both sets are empty. The
 * register methods and onApiConnected check the other set first, so the shared remote listener
 * goes to the api once rather than once per set.
 */
package com.tencent.tai.pal.ipc.impl.bluetooth;

import android.content.Context;

import com.tencent.tai.pal.api.bluetooth.IBluetoothApi;
import com.tencent.tai.pal.client.PALBluetoothManager;
import com.tencent.tai.pal.ipc.ApiManager;
import com.tencent.tai.pal.ipc.IPCAppClient;

/**
 * The client's bluetooth manager, served by the PAL service's IBluetoothApi.
 */
public final class BluetoothManagerImpl extends ApiManager<IBluetoothApi> implements PALBluetoothManager {

    /**
     * Each callback goes only to its own set: main events go to mListeners, and sub-display
     * events, with their id, go to mSubDisplayListeners.
     */
    private final IBluetoothApi.OnDeviceConnectionStateChangeListener mRemoteListener =
            new IBluetoothApi.OnDeviceConnectionStateChangeListener() {
                @Override
                public void onDeviceConnectionStateChange(int connectionState, String mac, String name) {
                    for (BluetoothDeviceConnectionStateListener l : mListeners) {
                        l.onDeviceConnectionStateChange(connectionState, mac, name);
                    }
                }

                @Override
                public void onDeviceConnectionStateChangeForSubDisplay(int subDisplayId, int connectionState, String mac, String name) {
                    for (BluetoothDeviceConnectionStateForSubDisplayListener l : mSubDisplayListeners) {
                        l.onDeviceConnectionStateChangeForSubDisplay(subDisplayId, connectionState, mac, name);
                    }
                }
            };

    /**
     * Both sets are given the same register and unregister methods. The anonymous remote listener
     * above may name these fields even though they are declared after it.
     */
    private final Listeners<BluetoothDeviceConnectionStateListener> mListeners = new Listeners<>(this::register, this::unregister);
    private final Listeners<BluetoothDeviceConnectionStateForSubDisplayListener> mSubDisplayListeners = new Listeners<>(this::register, this::unregister);

    public BluetoothManagerImpl(Context context, IPCAppClient client) {
        super(context, client, IBluetoothApi.class, "bluetooth");
    }

    /**
     * Registers the shared remote listener; either set may call this.
     */
    private Void register(IBluetoothApi api) {
        api.registerOnDeviceConnectionStateChangeListener(mRemoteListener);
        return null;
    }

    private Void unregister(IBluetoothApi api) {
        // One remote listener serves both sets; it stays while either has listeners.
        if (mListeners.isEmpty() && mSubDisplayListeners.isEmpty()) {
            api.unregisterOnDeviceConnectionStateChangeListener(mRemoteListener);
        }
        return null;
    }

    @Override
    protected void onApiConnected() {
        // The sub-display set registers again only when the main set is empty. Otherwise the main
        // set's registration has already put the shared remote listener back.
        mListeners.registerAgain();
        if (mListeners.isEmpty()) {
            mSubDisplayListeners.registerAgain();
        }
    }

    @Override
    public int enableBluetooth(boolean enable) {
        // -1 is given to call as the default result; null plays that part for the string queries.
        return call("enableBluetooth", -1, api -> api.enableBluetooth(enable));
    }

    @Override
    public String getDeviceMac() {
        return call("getDeviceMac", null, IBluetoothApi::getDeviceMac);
    }

    @Override
    public String getDeviceMacForSubDisplay(int subDisplayId) {
        return call("getDeviceMacForSubDisplay", null, api -> api.getDeviceMacForSubDisplay(subDisplayId));
    }

    @Override
    public String getDeviceName() {
        return call("getDeviceName", null, IBluetoothApi::getDeviceName);
    }

    @Override
    public String getDeviceNameForSubDisplay(int subDisplayId) {
        return call("getDeviceNameForSubDisplay", null, api -> api.getDeviceNameForSubDisplay(subDisplayId));
    }

    @Override
    public int getConnectionState() {
        return call("getConnectionState", -1, IBluetoothApi::getConnectionState);
    }

    @Override
    public int getConnectionStateForSubDisplay(int subDisplayId) {
        return call("getConnectionStateForSubDisplay", -1, api -> api.getConnectionStateForSubDisplay(subDisplayId));
    }

    @Override
    public void registerBluetoothDeviceConnectionStateListener(BluetoothDeviceConnectionStateListener listener) {
        // With no sub-display listeners, addListener is used and may register the shared remote
        // listener. Otherwise addIfAbsent is used, since the remote listener is already in place
        // through the other set. A null listener reaches addListener only in the first case; in
        // the second it is dropped here.
        if (mSubDisplayListeners.isEmpty()) {
            mListeners.addListener(listener);
        } else if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void unregisterBluetoothDeviceConnectionStateListener(BluetoothDeviceConnectionStateListener listener) {
        // Removing the listener may run unregister, which keeps the remote listener while the
        // sub-display set still has members.
        mListeners.removeListener(listener);
    }

    @Override
    public void registerBluetoothDeviceConnectionStateListenerForSubDisplay(BluetoothDeviceConnectionStateForSubDisplayListener listener) {
        // Mirrors the main-display rule, checking mListeners instead.
        if (mListeners.isEmpty()) {
            mSubDisplayListeners.addListener(listener);
        } else if (listener != null) {
            mSubDisplayListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void unregisterBluetoothDeviceConnectionStateListenerForSubDisplay(BluetoothDeviceConnectionStateForSubDisplayListener listener) {
        mSubDisplayListeners.removeListener(listener);
    }
}
