/*
 * Carries the outcome of an access-code refresh back to the caller: a RefreshAccessCode through
 * onSuccess, or an error code with text through onError. The nested Stub registers itself under
 * DESCRIPTOR when it is built, so asInterface can hand that same object back from its IBinder.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;

/** Result of asking for a new access code (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface ITAIRefreshAccessCodeCallback extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.ITAIRefreshAccessCodeCallback";

    void onSuccess(RefreshAccessCode refreshAccessCode) throws RemoteException;

    void onError(int errorCode, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ITAIRefreshAccessCodeCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITAIRefreshAccessCodeCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A null binder, or one with no local object of this type, gives null; no proxy is
            // ever made here.
            return iin instanceof ITAIRefreshAccessCodeCallback ? (ITAIRefreshAccessCodeCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
