/*
 * Carries the push service's four calls across processes. A client turns the service's binder into
 * an IPushService with asInterface and calls through the Proxy. The Proxy writes the descriptor
 * token and the arguments into a parcel and blocks on transact. On the service side, onTransact
 * checks the token, reads the arguments back in the same order, calls the matching abstract method
 * and writes a no-exception reply. Callback objects travel as binders and are wrapped again with
 * their own asInterface, so the service gets objects it can call into the client through.
 */
package com.tencent.wecarbase.cloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push service: clients register with it, listen for their messages and send messages up.
 */
public interface IPushService extends IInterface {

    void addMessage(String msg, int qos, long timeToLive) throws RemoteException;

    void pushInstant(int changeTag) throws RemoteException;

    void registerClient(String appId, String appInfo, IConnectCallback callback) throws RemoteException;

    void registerMessageListener(String clientId, IPushMessageListener listener) throws RemoteException;

    /**
     * Binder side of the service, and the proxy a client gets from asInterface.
     */
    abstract class Stub extends Binder implements IPushService {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.cloud.IPushService";
        /**
         * The codes run in sequence from FIRST_CALL_TRANSACTION and are shared by Proxy and Stub.
         * Inserting or reordering one changes what both sides mean by each number, so both
         * processes must be built with the same numbering.
         */
        static final int TRANSACTION_ADD_MESSAGE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_PUSH_INSTANT = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_REGISTER_CLIENT = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_REGISTER_MESSAGE_LISTENER = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the fields in exactly the order the Proxy wrote them, e.g. addMessage
         * reads string, int, then long; any other order would read the wrong values. Cases that
         * break all share the writeNoException below, and only unknown codes go to Binder's
         * default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ADD_MESSAGE:
                    data.enforceInterface(DESCRIPTOR);
                    addMessage(data.readString(), data.readInt(), data.readLong());
                    break;
                case TRANSACTION_PUSH_INSTANT:
                    data.enforceInterface(DESCRIPTOR);
                    pushInstant(data.readInt());
                    break;
                case TRANSACTION_REGISTER_CLIENT:
                    data.enforceInterface(DESCRIPTOR);
                    registerClient(data.readString(), data.readString(),
                            IConnectCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_REGISTER_MESSAGE_LISTENER:
                    data.enforceInterface(DESCRIPTOR);
                    registerMessageListener(data.readString(),
                            IPushMessageListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements IPushService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends a filled parcel and rethrows any remote exception; it recycles both parcels,
             * so callers must not touch data afterwards.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Every request starts with the interface token that enforceInterface checks on the
             * service side.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void addMessage(String msg, int qos, long timeToLive) throws RemoteException {
                Parcel data = start();
                data.writeString(msg);
                data.writeInt(qos);
                data.writeLong(timeToLive);
                call(TRANSACTION_ADD_MESSAGE, data);
            }

            @Override
            public void pushInstant(int changeTag) throws RemoteException {
                Parcel data = start();
                data.writeInt(changeTag);
                call(TRANSACTION_PUSH_INSTANT, data);
            }

            @Override
            public void registerClient(String appId, String appInfo, IConnectCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(appId);
                data.writeString(appInfo);
                // A null callback is sent as a null binder, which the service side turns back into
                // null.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_REGISTER_CLIENT, data);
            }

            @Override
            public void registerMessageListener(String clientId, IPushMessageListener listener) throws RemoteException {
                Parcel data = start();
                data.writeString(clientId);
                // Same null handling as registerClient: a null listener arrives on the service
                // side as null.
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                call(TRANSACTION_REGISTER_MESSAGE_LISTENER, data);
            }
        }
    }
}
