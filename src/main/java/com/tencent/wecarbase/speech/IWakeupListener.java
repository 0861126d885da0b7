/*
 * Full binder listener for wake-up results, with both sides: Stub receives calls and dispatches
 * onWakeupAsr, and Proxy marshals the same call for a remote binder. asInterface returns the local
 * object in the same process and a Proxy otherwise. Both sides must agree on the descriptor, the
 * transaction code and the order of the two strings.
 */
package com.tencent.wecarbase.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Called by the speech service when a wake-up word of a scene is heard: the words heard and the
 * semantics tag they carry.
 */
public interface IWakeupListener extends IInterface {

    void onWakeupAsr(String input, String semanticsTag) throws RemoteException;

    /**
     * Binder side of the listener, and the proxy the speech service calls through.
     */
    abstract class Stub extends Binder implements IWakeupListener {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.speech.IWakeupListener";
        /**
         * The single call uses the first user transaction code; Proxy and onTransact must share
         * it.
         */
        static final int TRANSACTION_ON_WAKEUP_ASR = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the object itself is returned, so calls skip the parcel round
            // trip entirely.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWakeupListener) {
                return (IWakeupListener) local;
            }
            // Otherwise each call is marshalled by a new Proxy over the remote binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query that the binder framework sends when it asks which
            // interface this object is.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_ON_WAKEUP_ASR) {
                // Rejects a parcel whose interface token is not this descriptor, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Reads input first and semanticsTag second, the order Proxy writes them.
                onWakeupAsr(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IWakeupListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onWakeupAsr(String input, String semanticsTag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token written here is what enforceInterface checks on the receiving
                    // side.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(input);
                    data.writeString(semanticsTag);
                    // Flags 0 makes this a two-way call that waits for the reply parcel.
                    mRemote.transact(TRANSACTION_ON_WAKEUP_ASR, data, reply, 0);
                    // Throws any exception that the remote onTransact wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
