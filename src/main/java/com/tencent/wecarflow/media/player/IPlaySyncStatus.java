/*
 * Defines a Binder IPC interface with a single boolean query, isPlaying, together with its server
 * half and its client half. The service side extends Stub and implements isPlaying, and onTransact
 * unpacks the incoming parcel and writes back the answer. A caller passes the IBinder it received
 * to asInterface. When both ends share a process this returns the local object; otherwise it wraps
 * the binder in a Proxy that marshals each call. A process-wide default implementation, which can
 * be set only once, answers in place of the remote when a transaction goes unhandled.
 */
package com.tencent.wecarflow.media.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPlaySyncStatus extends IInterface {
    abstract class Stub extends Binder implements IPlaySyncStatus {
        /**
         * Interface token that Proxy writes and onTransact checks; both ends must use the same
         * string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarflow.media.player.IPlaySyncStatus";
        /**
         * Transaction code for isPlaying, equal to Binder's FIRST_CALL_TRANSACTION value of 1.
         */
        static final int TRANSACTION_isPlaying = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPlaySyncStatus asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder that lives in this process returns the attached Stub, so calls skip
            // parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPlaySyncStatus) {
                return (IPlaySyncStatus) iin;
            }
            return new Proxy(obj);
        }

        public static IPlaySyncStatus getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can succeed only once: any later call throws, and a null argument is ignored and
         * reported as false.
         */
        public static boolean setDefaultImpl(IPlaySyncStatus impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                // Lets the framework read the descriptor without sending an interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.isPlaying();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                default:
                    break;
            }
            // Unknown codes fall through to Binder, which handles its built-in transactions and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPlaySyncStatus {
            public static IPlaySyncStatus sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(TRANSACTION_isPlaying, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code; in that case
                    // the registered default, if there is one, answers instead of the reply
                    // parcel.
                    if (!_status && IPlaySyncStatus.Stub.getDefaultImpl() != null) {
                        return IPlaySyncStatus.Stub.getDefaultImpl().isPlaying();
                    }
                    // Rethrows any exception the Stub recorded before the result is read;
                    // writeNoException on the other side keeps the reply layout in step.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    // Both parcels come from a pool and are recycled on every path, including the
                    // early return and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    public boolean isPlaying() throws RemoteException;

    /**
     * Implementation that reports not playing and has no binder, suitable as the default
     * implementation.
     */
    class Default implements IPlaySyncStatus {
        @Override
        public boolean isPlaying() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
