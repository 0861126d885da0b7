/*
 * Delivers push messages to one client over Binder. The client implements onMessageReceived in a
 * Stub and hands it over; the service wraps the binder with asInterface and calls through a Proxy.
 * The Proxy writes the descriptor token and the message into a parcel and blocks on transact. The
 * Stub checks the token, reads the string back, runs onMessageReceived, then writes a no-exception
 * reply that the Proxy's readException checks.
 */
package com.tencent.wecarbase.cloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Gets the push messages the push service dispatches to one client.
 */
public interface IPushMessageListener extends IInterface {

    void onMessageReceived(String message) throws RemoteException;

    /**
     * Binder side of the listener, and the proxy the service calls through.
     */
    abstract class Stub extends Binder implements IPushMessageListener {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.cloud.IPushMessageListener";
        /**
         * The Proxy sends this code and the Stub switches on it, so both processes must use the
         * same number.
         */
        static final int TRANSACTION_ON_MESSAGE_RECEIVED = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushMessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushMessageListener) {
                return (IPushMessageListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_ON_MESSAGE_RECEIVED) {
                // enforceInterface throws when the parcel's leading token is not this descriptor,
                // so a call meant for another interface is never read as a message.
                data.enforceInterface(DESCRIPTOR);
                onMessageReceived(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IPushMessageListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMessageReceived(String message) throws RemoteException {
                // data carries the call and reply brings back the exception status; both go back
                // to the pool in finally, even if transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    mRemote.transact(TRANSACTION_ON_MESSAGE_RECEIVED, data, reply, 0);
                    // Rethrows an exception the remote side reported; after writeNoException it
                    // just returns.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
