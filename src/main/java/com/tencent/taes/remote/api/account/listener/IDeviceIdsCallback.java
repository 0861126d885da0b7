/*
 * Binder callback with the device id and vehicle id on success, or a message on failure. Stub
 * attaches itself under DESCRIPTOR, and asInterface returns that object when the binder is local.
 * With no proxy or onTransact, a binder from another process gives null.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The device id and vehicle id (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface IDeviceIdsCallback extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.IDeviceIdsCallback";

    void onSuccess(String deviceId, String vehicleId) throws RemoteException;

    void onFailure(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceIdsCallback {
        /**
         * attachInterface is what makes queryLocalInterface return this object.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceIdsCallback asInterface(IBinder obj) {
            // A null binder, or no matching local interface, yields null.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDeviceIdsCallback ? (IDeviceIdsCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
