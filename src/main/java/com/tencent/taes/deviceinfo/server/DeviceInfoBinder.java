/*
 * Bridges remote callbacks to in-process listeners. Each registered callback is wrapped in a
 * TAESPalHelper listener that forwards every change to the client. The wrapper is kept in a map
 * keyed by the callback, so unregistering can find it again and remove it from TAESPalHelper. The
 * map is concurrent because binder calls arrive on binder threads.
 */
package com.tencent.taes.deviceinfo.server;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.taes.Log;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.deviceinfo.IDeviceInfoService;
import com.tencent.taes.remote.api.deviceinfo.listener.IDeviceInfoChangeCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device info component's binder: each client callback hears the device info (channel and
 * ids) that {@link TAESPalHelper} gets from the device info service, the latest at once.
 */
public class DeviceInfoBinder extends IDeviceInfoService.Stub {

    private static final String TAG = "DeviceInfoBinder";

    /**
     * Maps each client callback to its wrapping listener; unregistering needs that same wrapper
     * object, so it is kept here.
     */
    private final Map<IDeviceInfoChangeCallback, TAESPalHelper.OnDeviceInfoChangeListener> mListeners =
            new ConcurrentHashMap<>();

    public DeviceInfoBinder(Context context) {
    }

    @Override
    public void registerDeviceInfoChangeCallback(final IDeviceInfoChangeCallback callback, boolean notifyNow) {
        // Null callbacks, and ones already present as keys, are ignored, so registering the same
        // object again adds no second listener.
        if (callback == null || mListeners.containsKey(callback)) {
            return;
        }
        TAESPalHelper.OnDeviceInfoChangeListener listener = new TAESPalHelper.OnDeviceInfoChangeListener() {
            @Override
            public void onDeviceInfoChange(Bundle deviceInfo) {
                try {
                    callback.onDeviceInfoChange(deviceInfo);
                } catch (RemoteException e) {
                    Log.e(TAG, "callback failed: " + e.getMessage());
                }
            }
        };
        mListeners.put(callback, listener);
        TAESPalHelper.getInstance().registerOnDeviceInfoChangeListener(listener);
    }

    @Override
    public void unregisterDeviceInfoChangeCallback(IDeviceInfoChangeCallback callback) {
        // The callback is matched by its binder, because a client's callback can reach this
        // process as a new proxy object on each call; when no binder matches, the callback itself
        // is tried as the key.
        TAESPalHelper.OnDeviceInfoChangeListener listener = callback == null ? null : mListeners.remove(findRegistered(callback));
        if (listener != null) {
            TAESPalHelper.getInstance().unregisterOnDeviceInfoChangeListener(listener);
        }
    }

    private IDeviceInfoChangeCallback findRegistered(IDeviceInfoChangeCallback callback) {
        for (IDeviceInfoChangeCallback registered : mListeners.keySet()) {
            // Proxies of one client callback share the same underlying binder, so comparing
            // binders finds the stored key.
            if (registered.asBinder().equals(callback.asBinder())) {
                return registered;
            }
        }
        return callback;
    }
}
