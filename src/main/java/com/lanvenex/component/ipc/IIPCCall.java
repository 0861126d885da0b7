/*
 * Hand-written binder interface in the AIDL pattern, with a single transaction. Proxy writes the
 * interface token, method name, request bundle, callback binder and extras bundle into a Parcel.
 * Stub reads them back in the same order and passes them to call. The reply carries an exception
 * marker and then the result bundle. asInterface returns the Stub itself when the binder lives in
 * the same process, so local calls skip parceling.
 */
package com.lanvenex.component.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The one binder interface of the IPC layer: a named call with a request bundle, an optional
 * callback and key-value extras, answered by a bundle. Server, client callback and remote objects
 * all travel over it.
 */
public interface IIPCCall extends IInterface {
    String DESCRIPTOR = "com.lanvenex.component.ipc.IIPCCall";

    Bundle call(String method, Bundle request, IIPCCall callback, Bundle kvp) throws RemoteException;

    abstract class Stub extends Binder implements IIPCCall {
        /**
         * Proxy.call and onTransact must use this same code; any other code goes to Binder's
         * default handling.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers the descriptor, so that queryLocalInterface on this binder returns this
            // object.
            attachInterface(this, DESCRIPTOR);
        }

        public static IIPCCall asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process yields the Stub itself; any other binder is wrapped in a
            // Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIPCCall) {
                return (IIPCCall) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's query for the interface descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_call) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the interface token that Proxy wrote first, and rejects a parcel whose token
            // does not match DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            // The read order must match the writes in Proxy.call; changing one side alone shifts
            // every later field.
            String method = data.readString();
            Bundle request = data.readBundle(getClass().getClassLoader());
            // A null binder becomes a null callback; a binder from this process comes back as its
            // own Stub.
            IIPCCall callback = asInterface(data.readStrongBinder());
            Bundle kvp = data.readBundle(getClass().getClassLoader());
            Bundle result = call(method, request, callback, kvp);
            // The exception marker comes before the bundle, because Proxy reads it first.
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }

        private static class Proxy implements IIPCCall {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle call(String method, Bundle request, IIPCCall callback, Bundle kvp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeBundle(request);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeBundle(kvp);
                    // Flags 0 makes this a two-way call that blocks until the remote side returns.
                    mRemote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows here any exception that the remote side wrote into the reply.
                    reply.readException();
                    return reply.readBundle(IIPCCall.class.getClassLoader());
                } finally {
                    // Both parcels go back to the pool in every case, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
