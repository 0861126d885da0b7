/*
 * Carries a one-way Bluetooth connection-state callback across Binder IPC. The caller side uses
 * Proxy, which packs the state code, MAC and name into a Parcel and sends them without waiting for
 * a reply. The receiving side subclasses Stub, whose onTransact unpacks the same three values in
 * the same order and calls onDeviceConnectionStateChange. asInterface decides which side a caller
 * gets, and a static default implementation, settable only once, takes the call when a transaction
 * is not handled.
 */
package com.tencent.tai.pal.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *  说明：设备的蓝牙信息状态变化时回调给APP
 */
public interface IBluetoothListenerAidl extends IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IBluetoothListenerAidl
    {
        /**
         * Both sides must use this exact string: the proxy writes it as the interface token, and
         * onTransact checks it before reading any arguments.
         */
        private static final String DESCRIPTOR = "com.tencent.tai.pal.bluetooth.IBluetoothListenerAidl";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registering the descriptor lets queryLocalInterface in the same process return this
            // object, so asInterface can skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tencent.tai.pal.bluetooth.IBluetoothListenerAidl interface,
         * generating a proxy if needed.
         */
        public static IBluetoothListenerAidl asInterface(IBinder obj)
        {
            if((obj == null))
            {
                return null;
            }
            // When the binder lives in this process, the real object is returned and no Parcel is
            // used; otherwise every call goes through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin != null) && (iin instanceof IBluetoothListenerAidl)))
            {
                return ((IBluetoothListenerAidl)iin);
            }
            return new IBluetoothListenerAidl.Stub.Proxy(obj);
        }

        /**
         * Retrieve the default implementation for this interface.
         */
        public static IBluetoothListenerAidl getDefaultImpl() {
            // Returns null until setDefaultImpl has stored a non-null implementation.
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch(code)
            {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_onDeviceConnectionStateChange:
                    // The parcel is rejected if its token does not match DESCRIPTOR, which guards
                    // against a caller bound to a different interface.
                    data.enforceInterface(descriptor);
                    // Reads must follow the proxy's write order of int, string, string. Nothing is
                    // written to reply because the call is one-way.
                    this.onDeviceConnectionStateChange(data.readInt(), data.readString(), data.readString());
                    return true;
                default:
                    // Codes other than the two handled here go to Binder's base handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBluetoothListenerAidl
        {
            private IBinder mRemote;

            /**
             * Default implementation for IBluetoothListenerAidl.
             */
            public static IBluetoothListenerAidl sDefaultImpl;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the remote binder rather than this, so passing the proxy on reuses the
                // same connection.
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override
            public void onDeviceConnectionStateChange(int connectionState, String mac, String name) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(connectionState);
                    _data.writeString(mac);
                    _data.writeString(name);
                    // FLAG_ONEWAY returns without waiting for the callee, so the reply parcel is
                    // null. A false result means the transaction was not handled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceConnectionStateChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // The default implementation runs only when transact reports failure and a
                    // default has been set; otherwise the call is just dropped.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDeviceConnectionStateChange(connectionState, mac, name);
                        return;
                    }
                } finally {
                    // The pooled Parcel is returned in finally, so it is released on every path,
                    // including the early return and exceptions.
                    _data.recycle();
                }
            }
        }

        // Method ID for calling the remote implementation of
        // "onDeviceConnectionStateChange".
        static final int TRANSACTION_onDeviceConnectionStateChange = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Sets the default implementation for the IBluetoothListenerAidl interface,
         * if none has been set yet.
         */
        public static boolean setDefaultImpl(IBluetoothListenerAidl impl) {
            // Only the first non-null implementation is stored. Later calls return false and
            // cannot replace it.
            if (IBluetoothListenerAidl.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IBluetoothListenerAidl.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }
    /**
     * A no-op implementation whose asBinder is null, so it has no IPC connection behind it.
     */
    class Default implements IBluetoothListenerAidl {
        @Override
        public void onDeviceConnectionStateChange(int connectionState, String mac, String name) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * 说明：设备的蓝牙连接状态发生变化回调
     *
     * @param connectionState
     *            蓝牙连接状态
     * @param mac
     *            设备蓝牙mac
     * @param name
     *            设备蓝牙名称
     */
    public void onDeviceConnectionStateChange(int connectionState, String mac, String name) throws android.os.RemoteException;
}
