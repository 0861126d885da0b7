/*
 * Binder interface with two calls, written by hand in the AIDL pattern. A client gets a
 * CloudService from CloudServiceStub.asInterface: inside the same process this is the local
 * object, and otherwise a Proxy that writes each call into a Parcel and transacts it. The host
 * extends CloudServiceStub and implements send and isConnected; onTransact unpacks each Parcel,
 * calls them and writes the answer back. Both sides must agree on DESCRIPTOR, the transaction
 * codes and the order of fields.
 */
package com.tencent.wecarbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.wecarbase.model.CloudMessage;

/**
 * The SDK host's cloud channel service, bound by CloudManager: sends a message to the cloud and
 * tells whether the channel is connected.
 */
public interface CloudService extends IInterface {

    boolean send(CloudMessage msg) throws RemoteException;

    boolean isConnected() throws RemoteException;

    /**
     * Binder side of the service, and the proxy a client gets from asInterface.
     */
    abstract class CloudServiceStub extends Binder implements CloudService {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.CloudService";
        /**
         * Codes count up from the first value the framework leaves for user calls, and the client
         * and the host must use the same numbers.
         */
        static final int TRANSACTION_SEND = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_IS_CONNECTED = IBinder.FIRST_CALL_TRANSACTION + 1;

        public CloudServiceStub() {
            // Registers this object under DESCRIPTOR, which lets asInterface find it through
            // queryLocalInterface within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static CloudService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder hands back the object itself, so calls run directly with no
            // parcelling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CloudService) {
                return (CloudService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Framework query for the interface name, answered without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_SEND: {
                    // Throws SecurityException when the parcel's interface token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks whether a message follows; 0 means the client passed
                    // null, and send then receives null.
                    CloudMessage msg = data.readInt() != 0 ? CloudMessage.CREATOR.createFromParcel(data) : null;
                    boolean result = send(msg);
                    reply.writeNoException();
                    // Booleans travel as ints: 1 for true, 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_IS_CONNECTED: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements CloudService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean send(CloudMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors the stub's read: the presence int first, then the message body.
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_SEND, data, reply, 0);
                    // Rethrows any exception the host wrote in place of writeNoException, before
                    // the result int is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool on every path, including when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_IS_CONNECTED, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
