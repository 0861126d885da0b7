/*
 * Receives device info as a Bundle when the device info service reports a change; this is the
 * object that gets registered with IDeviceInfoService. Stub attaches itself under DESCRIPTOR at
 * construction so asInterface can find it.
 */
package com.tencent.taes.remote.api.deviceinfo.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;

/** Hears the device info change, as a bundle (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IDeviceInfoChangeCallback extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.deviceinfo.listener.IDeviceInfoChangeCallback";

    /**
     * The Bundle's keys are set by the sender and are not fixed by this interface.
     */
    void onDeviceInfoChange(Bundle deviceInfo) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceInfoChangeCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceInfoChangeCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDeviceInfoChangeCallback ? (IDeviceInfoChangeCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
