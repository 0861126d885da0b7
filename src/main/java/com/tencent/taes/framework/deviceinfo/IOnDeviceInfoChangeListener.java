/*
 * Callback binder for device-info changes, delivered as a Bundle; like IDeviceInfoService it has
 * only a local Stub, so asInterface returns null for any binder from another process and no call
 * crosses processes.
 */
package com.tencent.taes.framework.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;

/** Hears the device info (channel, ids) change, as a bundle (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IOnDeviceInfoChangeListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.framework.deviceinfo.IOnDeviceInfoChangeListener";

    void onDeviceInfoChange(Bundle deviceInfo) throws RemoteException;

    abstract class Stub extends Binder implements IOnDeviceInfoChangeListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, for one registered under another descriptor and for any
         * remote binder.
         */
        public static IOnDeviceInfoChangeListener asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IOnDeviceInfoChangeListener ? (IOnDeviceInfoChangeListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
