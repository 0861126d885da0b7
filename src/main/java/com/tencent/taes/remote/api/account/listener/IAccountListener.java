/*
 * Binder callback for an account lookup, reporting failure as an int code rather than text. Stub
 * attaches itself under DESCRIPTOR; asInterface hands back that same object when the binder is
 * local. With no proxy or onTransact, a binder from another process gives null.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;

/** Result of asking for the car's account (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface IAccountListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.IAccountListener";

    void onSuccess(WeCarAccount weCarAccount) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IAccountListener {
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface can return it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountListener asInterface(IBinder obj) {
            // Null in, or no local interface under DESCRIPTOR, gives null; otherwise the caller
            // gets the object itself, not a copy.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAccountListener ? (IAccountListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
