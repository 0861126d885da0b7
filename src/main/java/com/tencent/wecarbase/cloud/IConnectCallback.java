/*
 * Defines a Binder interface with no calls of its own. The client side creates a Stub, and the
 * other side wraps the received binder with asInterface. The far side can only reach the object's
 * IBinder, through asBinder.
 */
package com.tencent.wecarbase.cloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A push client's handle in the push service: the service watches its binder and drops the
 * client's registration when the client's process dies.
 */
public interface IConnectCallback extends IInterface {

    /**
     * Binder side of the handle, and the proxy the service holds.
     */
    abstract class Stub extends Binder implements IConnectCallback {
        /**
         * attachInterface registers this descriptor and queryLocalInterface matches it, so a
         * caller in the same process gets the Stub itself instead of a Proxy.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarbase.cloud.IConnectCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a Proxy that only keeps the remote binder.
         */
        public static IConnectCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IConnectCallback) {
                return (IConnectCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query; every other code goes to Binder's default
            // handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IConnectCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
