package com.tencent.taes.deviceinfo.server;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.taes.Log;
import com.tencent.taes.deviceinfo.DeviceInfoHelper;
import com.tencent.taes.framework.deviceinfo.IOnDeviceInfoChangeListener;
import com.tencent.taes.remote.api.deviceinfo.IDeviceInfoService;
import com.tencent.taes.remote.api.deviceinfo.listener.IDeviceInfoChangeCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device info component's binder: each client callback is registered with the
 * {@link DeviceInfoHelper}, which fetches channel and ids and tells its listeners when they change.
 */
public class DeviceInfoBinder extends IDeviceInfoService.Stub {

    private static final String TAG = "DeviceInfoBinder";

    private final DeviceInfoHelper mHelper = new DeviceInfoHelper();
    private final Map<IDeviceInfoChangeCallback, IOnDeviceInfoChangeListener> mListeners = new ConcurrentHashMap<>();

    public DeviceInfoBinder(Context context) {
    }

    @Override
    public void registerDeviceInfoChangeCallback(final IDeviceInfoChangeCallback callback, boolean notifyNow) {
        if (callback == null || mListeners.containsKey(callback)) {
            return;
        }
        IOnDeviceInfoChangeListener listener = new IOnDeviceInfoChangeListener.Stub() {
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
        mHelper.registerOnDeviceInfoChangeListener(listener);
    }

    @Override
    public void unregisterDeviceInfoChangeCallback(IDeviceInfoChangeCallback callback) {
        IOnDeviceInfoChangeListener listener = callback == null ? null : mListeners.remove(callback);
        if (listener != null) {
            mHelper.unregisterOnDeviceInfoChangeListener(listener);
        }
    }
}
