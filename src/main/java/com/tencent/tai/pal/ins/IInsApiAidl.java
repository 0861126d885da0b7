/*
 * Defines the Binder call contract through which a client adds or removes an IInsInfoListenerAidl
 * callback at the INS service. A client wraps the service's IBinder with Stub.asInterface. In the
 * same process this returns the local object; otherwise it returns a Proxy. The Proxy writes the
 * interface token and the listener's binder into a Parcel and calls transact with code 1 or 2. On
 * the service side, onTransact checks the token, rebuilds the listener with
 * IInsInfoListenerAidl.Stub.asInterface and calls the concrete method. Both calls wait for a
 * reply, and a static default implementation held in Proxy runs only when transact returns false.
 */
package com.tencent.tai.pal.ins;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * INS 服务提供的 API
 */
public interface IInsApiAidl extends IInterface {
    /**
     * 注册一个车身传感信息监听器，用以接收车身传感信息变更，如车速、陀螺仪和加速计测量信息变更通知
     */
    void registerInsInfoListener(IInsInfoListenerAidl listener) throws RemoteException;


    /**
     * 取消注册一个车身传感信息监听器
     */
    void unregisterInsInfoListener(IInsInfoListenerAidl listener) throws RemoteException;


    /**
     * Default implementation for IInsApiAidl.
     */
    public static class Default implements IInsApiAidl {
        /**
         * 注册一个车身传感信息监听器，用以接收车身传感信息变更，如车速、陀螺仪和加速计测量信息变更通知
         */
        public void registerInsInfoListener(IInsInfoListenerAidl listener) throws RemoteException {

        }

        /**
         * 取消注册一个车身传感信息监听器
         */
        public void unregisterInsInfoListener(IInsInfoListenerAidl listener) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Default is a plain local object with no Binder behind it, so it has no binder to
            // return.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IInsApiAidl {
        /**
         * Interface token that every Proxy call writes and that onTransact checks with
         * enforceInterface; both processes must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.tencent.tai.pal.ins.IInsApiAidl";

        /**
         * Transaction codes are shared wire format with the other process; renumbering them on one
         * side only would route calls to the wrong method.
         */
        static final int TRANSACTION_registerInsInfoListener = 1;

        static final int TRANSACTION_unregisterInsInfoListener = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly and calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tencent.tai.pal.ins.IInsApiAidl interface,
         * generating a proxy if needed.
         */
        public static IInsApiAidl asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IInsApiAidl))) {
                return ((IInsApiAidl) iin);
            }
            // The binder is not local, so each call here wraps it in a new Proxy that forwards
            // calls through transact.
            return new IInsApiAidl.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * @return The default implementation of this interface.
         */
        public static IInsApiAidl getDefaultImpl() {
            return IInsApiAidl.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation.
         *
         * @return false if the default implementation has already been set or impl is null.
         */
        public static boolean setDefaultImpl(IInsApiAidl impl) {
            // The default can be set once per process: a second call, or a null impl, returns
            // false and leaves the first value in place.
            if (IInsApiAidl.Stub.Proxy.sDefaultImpl == null && null != impl) {
                IInsApiAidl.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks which descriptor this binder serves; the answer goes
                // in the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerInsInfoListener: {
                    // Rejects a parcel whose interface token does not match before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    IInsInfoListenerAidl _arg0;
                    // A null binder sent by the caller arrives here as a null listener, which is
                    // passed on unchanged.
                    _arg0 = IInsInfoListenerAidl.Stub.asInterface(data.readStrongBinder());
                    this.registerInsInfoListener(_arg0);
                    // Writes the success header that the Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterInsInfoListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IInsInfoListenerAidl _arg0;
                    _arg0 = IInsInfoListenerAidl.Stub.asInterface(data.readStrongBinder());
                    this.unregisterInsInfoListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface does not know go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side object that turns each method call into a Binder transaction on mRemote.
         */
        private static class Proxy implements IInsApiAidl {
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

            /**
             * 注册一个车身传感信息监听器，用以接收车身传感信息变更，如车速、陀螺仪和加速计测量信息变更通知
             */
            public void registerInsInfoListener(IInsInfoListenerAidl listener) throws RemoteException {
                // Both parcels come from a pool and are returned in the finally block, even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener's binder is sent so the service can call back into this
                    // process; a null listener is sent as a null binder.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flags 0 make the call synchronous. A false result means the remote did not
                    // handle the code, and then the local default implementation, if set, runs
                    // instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerInsInfoListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerInsInfoListener(listener);
                        return;
                    }
                    // Rethrows an exception the service wrote into the reply, or returns normally
                    // after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 取消注册一个车身传感信息监听器
             */
            public void unregisterInsInfoListener(IInsInfoListenerAidl listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Same sequence as registration, using code 2.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterInsInfoListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterInsInfoListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static slot behind Stub.getDefaultImpl and Stub.setDefaultImpl, shared by every
             * Proxy of this interface.
             */
            public static IInsApiAidl sDefaultImpl;
        }

    }

}
