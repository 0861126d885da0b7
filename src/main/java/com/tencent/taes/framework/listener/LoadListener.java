/*
 * Carries a server component's load outcome back over a binder interface. The Stub ties the object
 * to DESCRIPTOR, so a binder lookup in the same process gets the listener itself.
 */
package com.tencent.taes.framework.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of a server component's load, handed to the service manager. The binder works within
 * one process (the service manager runs in the app's process): asInterface gives the local object.
 */
public interface LoadListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.framework.listener.LoadListener";

    void onSuccess() throws RemoteException;

    void onFail(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements LoadListener {
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this
            // very object.
            attachInterface(this, DESCRIPTOR);
        }

        public static LoadListener asInterface(IBinder obj) {
            // Gives null for a null binder or for one with no local LoadListener registered under
            // DESCRIPTOR.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof LoadListener ? (LoadListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
