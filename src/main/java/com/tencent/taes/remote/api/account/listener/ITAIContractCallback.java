/*
 * Binder callback with a contract check's result, where WeCarContract crosses as a Parcelable. Its
 * isAvailable also checks the end time, not only the server flag. Stub attaches itself under
 * DESCRIPTOR, and asInterface returns it for a local binder. With no proxy or onTransact, a binder
 * from another process gives null.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.account.bean.WeCarContract;

/** Result of checking a service contract (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface ITAIContractCallback extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.ITAIContractCallback";

    void onSuccess(WeCarContract contract) throws RemoteException;

    void onError(int errorCode, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ITAIContractCallback {
        /**
         * attachInterface ties this object to DESCRIPTOR for later lookup.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITAIContractCallback asInterface(IBinder obj) {
            // A null binder, or one whose local interface is not this type, gives null.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITAIContractCallback ? (ITAIContractCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
