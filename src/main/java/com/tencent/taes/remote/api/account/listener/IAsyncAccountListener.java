/*
 * Binder callback for an account lookup that reports failure as an error text, unlike
 * IAccountListener's int code. Stub attaches itself under DESCRIPTOR, and asInterface returns that
 * object for a local binder. With no proxy or onTransact, a binder from another process gives
 * null.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;

/** Result of asking for the car's account, with the error text (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface IAsyncAccountListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.IAsyncAccountListener";

    void onSuccess(WeCarAccount weCarAccount) throws RemoteException;

    void onError(String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IAsyncAccountListener {
        /**
         * attachInterface makes this object what queryLocalInterface returns for DESCRIPTOR.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAsyncAccountListener asInterface(IBinder obj) {
            // The instanceof check turns a null binder, or one registered under the name by
            // another type, into null.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAsyncAccountListener ? (IAsyncAccountListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
