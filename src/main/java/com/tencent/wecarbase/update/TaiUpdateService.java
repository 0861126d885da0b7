/*
 * Binder interface with one call. syncVersionInfo sends a string map and a listener binder to the
 * service. Proxy writes the interface token, then the map, then the listener's binder. Stub's
 * onTransact reads them back in that order, wraps the binder with
 * TaiUpdateListener.Stub.asInterface and calls the implementation, which can answer later through
 * that listener.
 */
package com.tencent.wecarbase.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK host's update service: takes a client's version info (SDK version, version code,
 * package) and answers through the listener.
 */
public interface TaiUpdateService extends IInterface {

    void syncVersionInfo(Map<String, String> versionInfo, TaiUpdateListener listener) throws RemoteException;

    /**
     * Binder side of the service, and the proxy a client gets from asInterface.
     */
    abstract class Stub extends Binder implements TaiUpdateService {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.update.TaiUpdateService";
        /**
         * Same number as the listener's call code; the two are told apart by the binder each is
         * sent to and by DESCRIPTOR.
         */
        static final int TRANSACTION_SYNC_VERSION_INFO = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TaiUpdateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the service object itself, and the map and
            // listener are passed as they are.
            if (local instanceof TaiUpdateService) {
                return (TaiUpdateService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_SYNC_VERSION_INFO) {
                data.enforceInterface(DESCRIPTOR);
                // The map is read into a new HashMap, so the implementation gets its own map
                // whatever map type the client sent.
                Map<String, String> info = new HashMap<>();
                // The class loader is used only for values that need loading by class.
                data.readMap(info, getClass().getClassLoader());
                // The binder is read after the map, matching Proxy's write order; a null binder
                // gives a null listener.
                syncVersionInfo(info, TaiUpdateListener.Stub.asInterface(data.readStrongBinder()));
                // Written only after syncVersionInfo returns, so the client's transact waits for
                // the whole call to the implementation.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements TaiUpdateService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void syncVersionInfo(Map<String, String> versionInfo, TaiUpdateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(versionInfo);
                    // A null listener is sent as a null binder, which the Stub turns back into a
                    // null listener.
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    // Synchronous: this returns after the service's syncVersionInfo has run, or
                    // throws RemoteException if the remote binder has died.
                    mRemote.transact(TRANSACTION_SYNC_VERSION_INFO, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
