/*
 * Binder callback that gets a mini-program account call's result as one JSON string. Stub attaches
 * itself under DESCRIPTOR, and asInterface returns it for a local binder. With no proxy or
 * onTransact, a binder from another process gives null.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Result JSON of a mini-program account call (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface IMossCallBack extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.IMossCallBack";

    void onResult(String json) throws RemoteException;

    abstract class Stub extends Binder implements IMossCallBack {
        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface can return it.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMossCallBack asInterface(IBinder obj) {
            // Null binder or no local match gives null.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMossCallBack ? (IMossCallBack) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
