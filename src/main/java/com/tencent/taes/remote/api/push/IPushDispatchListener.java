/*
 * Declares the callback through which pushed messages reach a package, as an IInterface with a
 * Binder Stub. The Stub attaches itself under DESCRIPTOR when it is constructed, which is what
 * lets asInterface recover it from its IBinder.
 */
package com.tencent.taes.remote.api.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Receives the push messages sent to a package (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IPushDispatchListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.push.IPushDispatchListener";

    void onMessageReceived(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IPushDispatchListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushDispatchListener asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Anything else, including a null binder, gives null, so callers must check the
            // result.
            return iin instanceof IPushDispatchListener ? (IPushDispatchListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
