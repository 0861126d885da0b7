/*
 * Defines a cross-process callback that carries one boolean verification result over Android
 * Binder. The caller uses a Proxy, which writes the descriptor token and the boolean as an int,
 * then waits for the reply. The receiving Stub checks the token, reads the int back as a boolean
 * and calls onVerifyResult. asInterface returns the local Stub directly when the binder lives in
 * the same process, and a Proxy otherwise. A single process-wide default implementation can take
 * the call when the remote side reports the transaction code as unhandled.
 */
package com.tencent.taes.framework.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClientVerifyResult extends IInterface {
    /**
     * Both sides must use the same string: the proxy writes it as the interface token and the stub
     * checks it with enforceInterface.
     */
    String DESCRIPTOR = "com.tencent.taes.framework.auth.IClientVerifyResult";

    public void onVerifyResult(boolean verify) throws RemoteException;

    public static abstract class Stub extends Binder implements IClientVerifyResult {
        /**
         * The stub's switch and the proxy's transact call must agree on this code.
         */
        static final int TRANSACTION_onVerifyResult = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface on this binder
            // return it, which asInterface relies on.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IClientVerifyResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in the same process returns the Stub itself, so calls skip parceling; any
            // other binder is wrapped in a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IClientVerifyResult) {
                return (IClientVerifyResult) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers descriptor queries from the framework without touching the callback.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onVerifyResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // The boolean travels as an int: the proxy writes 1 or 0, and any non-zero
                    // value reads as true.
                    _arg0 = (0 != data.readInt());
                    this.onVerifyResult(_arg0);
                    // The proxy's readException then returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IClientVerifyResult {
            /**
             * Shared by every Proxy in the process and set only through setDefaultImpl.
             */
            public static IClientVerifyResult sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onVerifyResult(boolean verify) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((verify) ? (1) : (0)));
                    // Flags 0 make this a blocking call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onVerifyResult, _data, _reply, 0);
                    // A false status means the remote did not handle the code, so the call goes to
                    // the default implementation if one is set.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onVerifyResult(verify);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        public static boolean setDefaultImpl(IClientVerifyResult impl) {
            // Any call after a default is stored throws, even with null; a null first call returns
            // false and leaves the slot open.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IClientVerifyResult getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder is null.
     */
    class Default implements IClientVerifyResult {
        @Override
        public void onVerifyResult(boolean verify) throws RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
