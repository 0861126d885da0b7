/*
 * Reports the outcome of an extended account call: JSON through onSuccess, or a code and message
 * through onFail. Stub attaches itself under DESCRIPTOR at construction, so asInterface can
 * recover it from its binder.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Result of an extended account call: JSON on success (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface IWqAccountCallBack extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.IWqAccountCallBack";

    void onSuccess(String json) throws RemoteException;

    void onFail(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IWqAccountCallBack {
        /**
         * The descriptor attached here must equal the one asInterface queries, or the lookup
         * returns null.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWqAccountCallBack asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IWqAccountCallBack ? (IWqAccountCallBack) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
