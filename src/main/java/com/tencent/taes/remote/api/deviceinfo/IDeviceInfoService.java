/*
 * Lets clients subscribe to device info changes by registering an IDeviceInfoChangeCallback and
 * later removing it. Stub attaches itself under DESCRIPTOR when built, so asInterface can return
 * the service object from its binder.
 */
package com.tencent.taes.remote.api.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.deviceinfo.listener.IDeviceInfoChangeCallback;

/** The device info component's service (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IDeviceInfoService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.deviceinfo.IDeviceInfoService";

    void registerDeviceInfoChangeCallback(IDeviceInfoChangeCallback callback, boolean notifyNow) throws RemoteException;

    /**
     * Pass the same callback object that was given to registerDeviceInfoChangeCallback.
     */
    void unregisterDeviceInfoChangeCallback(IDeviceInfoChangeCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceInfoService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceInfoService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Null for a null binder or for one with no local IDeviceInfoService.
            return iin instanceof IDeviceInfoService ? (IDeviceInfoService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
