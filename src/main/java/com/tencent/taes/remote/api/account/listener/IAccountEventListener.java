/*
 * Hand-written binder interface for account events. Stub registers itself as the local interface
 * under DESCRIPTOR, and asInterface returns that object when the binder lives in this process.
 * There is no proxy or onTransact, so asInterface gives null for a binder from another process.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Receives account events: code, new and old value as JSON (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface IAccountEventListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.IAccountEventListener";

    void onEventReceiver(int code, String newValue, String oldValue) throws RemoteException;

    abstract class Stub extends Binder implements IAccountEventListener {
        public Stub() {
            // attachInterface ties this object to DESCRIPTOR, which is what lets
            // queryLocalInterface find it later.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountEventListener asInterface(IBinder obj) {
            // A null binder, or one with nothing registered under DESCRIPTOR, yields null, so
            // callers must check the result.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAccountEventListener ? (IAccountEventListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
