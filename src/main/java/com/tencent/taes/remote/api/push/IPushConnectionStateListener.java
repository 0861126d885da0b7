/*
 * Declares the callback a push service calls when the connection state changes, as an IInterface
 * whose Stub is a Binder. A Stub registers itself under DESCRIPTOR, so asInterface can turn its
 * IBinder back into the same object.
 */
package com.tencent.taes.remote.api.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Hears the push connection state (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IPushConnectionStateListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.push.IPushConnectionStateListener";

    void onConnectionStateChanged(int state) throws RemoteException;

    abstract class Stub extends Binder implements IPushConnectionStateListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushConnectionStateListener asInterface(IBinder obj) {
            // A null binder, or one with no local interface under DESCRIPTOR, yields null.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPushConnectionStateListener ? (IPushConnectionStateListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
