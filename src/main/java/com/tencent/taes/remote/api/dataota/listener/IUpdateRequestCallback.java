/*
 * Binder form of the update-request result, handed to IDataOtaService.requestDataOtaUpdate;
 * IUpdateRequestListener carries the same status and text on the API side. Stub attaches itself
 * under DESCRIPTOR at construction, and asInterface relies on that to find it again.
 */
package com.tencent.taes.remote.api.dataota.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Result of a data update request: status and text (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IUpdateRequestCallback extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.dataota.listener.IUpdateRequestCallback";

    void onResult(int status, String info) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateRequestCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateRequestCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Gives null for a null binder or for one lacking a local IUpdateRequestCallback.
            return iin instanceof IUpdateRequestCallback ? (IUpdateRequestCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
