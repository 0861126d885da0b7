/*
 * Defines the callback contract through which the INS service pushes speed, gyroscope and
 * accelerometer readings to clients over Binder. A client subclasses Stub and passes it to
 * IInsApiAidl.registerInsInfoListener. The service receives its binder and wraps it with
 * Stub.asInterface, which gives a Proxy when the client is in another process. The service then
 * calls the three methods, and the Proxy writes their primitive arguments behind the interface
 * token and sends them one-way. In the client process, onTransact reads the values back in the
 * order they were written and calls the subclass. Because every call is one-way, there is no reply
 * parcel and the sender does not wait for the client.
 */
package com.tencent.tai.pal.ins;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * INS 车身传感信息回调
 */
public interface IInsInfoListenerAidl extends IInterface {
    /**
     * 车速变化回调
     *
     * @param speed     车速值，单位为 km/h
     * @param accuracy  车速精度
     * @param timestamp 车速回调时间戳
     */
    void onSpeedChanged(float speed, int accuracy, long timestamp) throws RemoteException;

    /**
     * 陀螺仪回调
     *
     * @param x         陀螺仪 x 轴方向的值
     * @param y         陀螺仪 y 轴方向的值
     * @param z         陀螺仪 z 轴方向的值
     * @param w         陀螺仪 w 轴方向的值
     * @param accuracy  陀螺仪精度
     * @param timestamp 陀螺仪回调时间戳
     */
    void onGyroscopeInfoChanged(float x, float y, float z, float w, int accuracy, long timestamp) throws RemoteException;

    /**
     * 加速计回调
     *
     * @param x         加速器 x 轴方向的值
     * @param y         加速器 y 轴方向的值
     * @param z         加速器 z 轴方向的值
     * @param accuracy  加速器精度
     * @param timestamp 加速器回调时间戳
     */
    void onAccelerometerInfoChanged(float x, float y, float z, int accuracy, long timestamp) throws RemoteException;


    /**
     * Default implementation for IInsInfoListenerAidl.
     */
    public static class Default implements IInsInfoListenerAidl {
        /**
         * 车速变化回调
         */
        public void onSpeedChanged(float speed, int accuracy, long timestamp) throws RemoteException {

        }

        /**
         * 陀螺仪回调
         */
        public void onGyroscopeInfoChanged(float x, float y, float z, float w, int accuracy, long timestamp) throws RemoteException {

        }

        /**
         * 加速计回调
         */
        public void onAccelerometerInfoChanged(float x, float y, float z, int accuracy, long timestamp) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Default has no Binder behind it, so it returns null and cannot be sent to another
            // process.
            return null;
        }
    }


    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IInsInfoListenerAidl {
        /**
         * Token that each Proxy call writes and each onTransact case checks; both processes must
         * agree on this string.
         */
        private static final String DESCRIPTOR = "com.tencent.tai.pal.ins.IInsInfoListenerAidl";

        /**
         * Codes 1 to 3 select the case in onTransact; they must match in sender and receiver
         * builds.
         */
        static final int TRANSACTION_onSpeedChanged = 1;

        static final int TRANSACTION_onGyroscopeInfoChanged = 2;

        static final int TRANSACTION_onAccelerometerInfoChanged = 3;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR makes queryLocalInterface return this object, so a
            // listener in the service's own process is called directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tencent.tai.pal.ins.IInsInfoListenerAidl interface,
         * generating a proxy if needed.
         */
        public static IInsInfoListenerAidl asInterface(IBinder obj) {
            // A null binder gives a null listener rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            // Returns the local Stub when the binder lives in this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IInsInfoListenerAidl))) {
                return ((IInsInfoListenerAidl) iin);
            }
            // A remote binder is wrapped in a new Proxy on each call.
            return new IInsInfoListenerAidl.Stub.Proxy(obj);
        }

        /**
         * @return The default implementation of this interface.
         */
        public static IInsInfoListenerAidl getDefaultImpl() {
            // Stored in Proxy so that every Proxy instance sees the same fallback.
            return IInsInfoListenerAidl.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation.
         *
         * @return false if the default implementation has already been set or impl is null.
         */
        public static boolean setDefaultImpl(IInsInfoListenerAidl impl) {
            // Only the first non-null impl is kept; any later call returns false.
            if (IInsInfoListenerAidl.Stub.Proxy.sDefaultImpl == null && null != impl) {
                IInsInfoListenerAidl.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query for this binder.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSpeedChanged: {
                    // A parcel with the wrong interface token is rejected before any value is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    float _arg0;
                    // Parcel values are read sequentially, so the order must match
                    // Proxy.onSpeedChanged exactly: float speed, int accuracy, long timestamp. Any
                    // change in order or type shifts every later field.
                    _arg0 = data.readFloat();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onSpeedChanged(_arg0, _arg1, _arg2);
                    // Returns true without writing a reply, because the sender made a one-way call
                    // and passed no reply parcel.
                    return true;
                }
                case TRANSACTION_onGyroscopeInfoChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    float _arg0;
                    // Gyroscope layout: four floats in x, y, z, w order, then int accuracy and
                    // long timestamp, as written by the Proxy.
                    _arg0 = data.readFloat();
                    float _arg1;
                    _arg1 = data.readFloat();
                    float _arg2;
                    _arg2 = data.readFloat();
                    float _arg3;
                    _arg3 = data.readFloat();
                    int _arg4;
                    _arg4 = data.readInt();
                    long _arg5;
                    _arg5 = data.readLong();
                    // Runs the subclass on the thread that received the transaction.
                    this.onGyroscopeInfoChanged(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                case TRANSACTION_onAccelerometerInfoChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    float _arg0;
                    // Accelerometer layout: three floats x, y, z, then int accuracy and long
                    // timestamp.
                    _arg0 = data.readFloat();
                    float _arg1;
                    _arg1 = data.readFloat();
                    float _arg2;
                    _arg2 = data.readFloat();
                    int _arg3;
                    _arg3 = data.readInt();
                    long _arg4;
                    _arg4 = data.readLong();
                    this.onAccelerometerInfoChanged(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IInsInfoListenerAidl {
            /**
             * Binder of the client-side listener; every callback is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, which lets RemoteCallbackList on the service side key
                // and track this listener.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 车速变化回调
             */
            public void onSpeedChanged(float speed, int accuracy, long timestamp) throws RemoteException {
                // Only a request parcel is needed, because a one-way call has no reply; it is
                // returned to the pool in the finally block.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order here defines the layout that onTransact reads back.
                    _data.writeFloat(speed);
                    _data.writeInt(accuracy);
                    _data.writeLong(timestamp);
                    // FLAG_ONEWAY sends the call without waiting for the client to run it. A false
                    // result still hands the call to the local default implementation if one is
                    // set.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSpeedChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSpeedChanged(speed, accuracy, timestamp);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 陀螺仪回调
             */
            public void onGyroscopeInfoChanged(float x, float y, float z, float w, int accuracy, long timestamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes x, y, z, w in that order; onTransact reads them back in the same
                    // order as its first four floats.
                    _data.writeFloat(x);
                    _data.writeFloat(y);
                    _data.writeFloat(z);
                    _data.writeFloat(w);
                    _data.writeInt(accuracy);
                    _data.writeLong(timestamp);
                    // Sent one-way like the other callbacks, so a slow client does not block the
                    // sender.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGyroscopeInfoChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onGyroscopeInfoChanged(x, y, z, w, accuracy, timestamp);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 加速计回调
             */
            public void onAccelerometerInfoChanged(float x, float y, float z, int accuracy, long timestamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Three floats, then accuracy and timestamp, mirroring the accelerometer case
                    // in onTransact.
                    _data.writeFloat(x);
                    _data.writeFloat(y);
                    _data.writeFloat(z);
                    _data.writeInt(accuracy);
                    _data.writeLong(timestamp);
                    // One-way transaction with code 3; a false result uses the default
                    // implementation instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAccelerometerInfoChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAccelerometerInfoChanged(x, y, z, accuracy, timestamp);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Shared static fallback used by all three Proxy methods when transact returns false.
             */
            public static IInsInfoListenerAidl sDefaultImpl;
        }

    }

}
