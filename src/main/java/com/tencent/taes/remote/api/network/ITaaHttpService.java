/*
 * Binder form of the signed HTTP service, with a single call that adds a DNS host by name. Stub
 * attaches itself under DESCRIPTOR at construction, so asInterface can return it from its binder.
 */
package com.tencent.taes.remote.api.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The signed HTTP service (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface ITaaHttpService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.network.ITaaHttpService";

    void addDnsHost(String host) throws RemoteException;

    abstract class Stub extends Binder implements ITaaHttpService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITaaHttpService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A null binder, or one lacking a local ITaaHttpService, gives null.
            return iin instanceof ITaaHttpService ? (ITaaHttpService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
