/*
 * Binder interface for a one-method callback. Stub receives transactions and calls onResult. Proxy
 * packs the call into a Parcel and sends it. asInterface picks between the two. Both sides must
 * agree on DESCRIPTOR, the call code, and the order in which values are written and read.
 */
package com.tencent.wecarbase.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Gets the update service's answer to a version sync.
 */
public interface TaiUpdateListener extends IInterface {

    void onResult(String result) throws RemoteException;

    /**
     * A listener the client implements: only onResult to write.
     */
    abstract class ResultCallback extends Stub {
    }

    /**
     * Binder side of the listener, and the proxy the service calls through.
     */
    abstract class Stub extends Binder implements TaiUpdateListener {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface;
         * a mismatch rejects the call.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarbase.update.TaiUpdateListener";
        /**
         * The only call code; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_ON_RESULT = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static TaiUpdateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself is returned, and onResult is a direct Java call
            // with no parcels.
            if (local instanceof TaiUpdateListener) {
                return (TaiUpdateListener) local;
            }
            // Otherwise calls cross processes through a Proxy over the binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Answers the framework's descriptor query.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_ON_RESULT) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the single string in the order Proxy wrote it.
                onResult(data.readString());
                // Marks success in the reply; the Proxy's readException reads this.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements TaiUpdateListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    mRemote.transact(TRANSACTION_ON_RESULT, data, reply, 0);
                    // Rethrows here any exception the other side wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a pool, so both are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
