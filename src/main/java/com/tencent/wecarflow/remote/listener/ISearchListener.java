/*
 * Binder IPC plumbing for a single search call. Stub runs in the receiving process and turns
 * incoming transactions into doSearch calls. Proxy runs in the calling process and packs a
 * doSearch call into a Parcel sent through a remote IBinder. asInterface chooses between the two.
 * Both sides must write and read the arguments in the same order: the callback id as a long, then
 * the query string.
 */
package com.tencent.wecarflow.remote.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 搜索监听器
 */
public interface ISearchListener extends IInterface {

    public abstract class Stub extends Binder implements ISearchListener {
        /**
         * Interface token written by Proxy and checked by enforceInterface; both processes must
         * use exactly this string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarflow.remote.listener.ISearchListener";
        /**
         * Wire code for doSearch, shared by Proxy.transact and onTransact.
         */
        static final int TRANSACTION_doSearch = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering this object lets queryLocalInterface find it, so a same-process caller
            // gets it back from asInterface instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISearchListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null match means the binder lives in this process, so it is returned directly
            // and no marshalling happens.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ISearchListener)) {
                return (ISearchListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes not handled here fall through to Binder's default handling.
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_doSearch:
                    data.enforceInterface(DESCRIPTOR);
                    // Read order mirrors Proxy.doSearch: the long first, then the string.
                    this.doSearch(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISearchListener {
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
            public void doSearch(long callbackId, String query) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(callbackId);
                    _data.writeString(query);
                    // Flags 0 makes the call synchronous: it blocks until the remote onTransact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_doSearch, _data, _reply, 0);
                    // Rethrows any exception that the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    /**
     * 执行搜索
     * @param callbackId callback id
     * @param query 搜索关键字
     */
    void doSearch(long callbackId, String query) throws RemoteException;
}
