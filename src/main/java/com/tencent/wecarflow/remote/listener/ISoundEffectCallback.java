/*
 * Binder IPC plumbing for four sound-effect progress callbacks: resource handling started,
 * succeeded, failed, and effect used. Stub runs in the receiving process, reads each transaction's
 * arguments and calls the matching method. Proxy, in the sending process, writes the same
 * arguments in the same order and transacts synchronously. asInterface returns the local object
 * when one is found in this process, otherwise a Proxy. Each method's read order in onTransact
 * must stay in step with its write order in Proxy; otherwise the values land in the wrong
 * parameters.
 */
package com.tencent.wecarflow.remote.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISoundEffectCallback extends IInterface {

    public abstract class Stub extends Binder implements ISoundEffectCallback {
        /**
         * Token written by every Proxy call and checked by enforceInterface before each dispatch;
         * both sides must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarflow.remote.listener.ISoundEffectCallback";
        /**
         * Codes are consecutive offsets 0 to 3 from FIRST_CALL_TRANSACTION. Renumbering them
         * changes what goes over the wire, so both processes need the same values.
         */
        static final int TRANSACTION_onResourceHandleStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResourceHandleSuccess = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onResourceHandleFailed = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onEffectUseSuccess = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Lets queryLocalInterface return this object, so same-process callers skip
            // marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISoundEffectCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local hit is cast and returned as is; a null binder has already produced null
            // above.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ISoundEffectCallback)) {
                return (ISoundEffectCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // Answers a descriptor query with the interface name, not a method call.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResourceHandleStart:
                    data.enforceInterface(DESCRIPTOR);
                    // The int resourceId is read first, then the effectId string, matching
                    // Proxy.onResourceHandleStart.
                    this.onResourceHandleStart(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onResourceHandleSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    this.onResourceHandleSuccess(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onResourceHandleFailed:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two ints then two strings: resourceId, code, effectId, message.
                    // Swapping either pair would not fail, because the types match; the values
                    // would go to the wrong parameters.
                    this.onResourceHandleFailed(data.readInt(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onEffectUseSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // The only argument is the effectId string.
                    this.onEffectUseSuccess(data.readString());
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISoundEffectCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResourceHandleStart(int resourceId, String effectId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resourceId);
                    _data.writeString(effectId);
                    mRemote.transact(Stub.TRANSACTION_onResourceHandleStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResourceHandleSuccess(int resourceId, String effectId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resourceId);
                    _data.writeString(effectId);
                    mRemote.transact(Stub.TRANSACTION_onResourceHandleSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResourceHandleFailed(int resourceId, int code, String effectId, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resourceId);
                    _data.writeInt(code);
                    _data.writeString(effectId);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onResourceHandleFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEffectUseSuccess(String effectId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(effectId);
                    // A transport failure on this call surfaces as RemoteException to the sender.
                    mRemote.transact(Stub.TRANSACTION_onEffectUseSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * These are invoked on the Stub by onTransact in the receiving process and called through
     * Proxy in the sending one.
     */
    void onResourceHandleStart(int resourceId, String effectId) throws RemoteException;

    void onResourceHandleSuccess(int resourceId, String effectId) throws RemoteException;

    void onResourceHandleFailed(int resourceId, int code, String effectId, String message) throws RemoteException;

    void onEffectUseSuccess(String effectId) throws RemoteException;
}
