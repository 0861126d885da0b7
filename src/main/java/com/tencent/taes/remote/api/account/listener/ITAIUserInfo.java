/*
 * Delivers one JSON string, the result of an account call, through onResult. Stub attaches itself
 * under DESCRIPTOR in its constructor, which is what lets asInterface find it again from the
 * binder.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Result JSON of a user info or logout call (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface ITAIUserInfo extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.ITAIUserInfo";

    void onResult(String json) throws RemoteException;

    abstract class Stub extends Binder implements ITAIUserInfo {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITAIUserInfo asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Yields null for a null binder and for any binder without a local ITAIUserInfo.
            return iin instanceof ITAIUserInfo ? (ITAIUserInfo) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
