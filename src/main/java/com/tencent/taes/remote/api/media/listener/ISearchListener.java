/*
 * Defines a Binder interface with one call, doSearch(id, content), plus the Stub and Proxy pair
 * that carries that call between processes. Stub.asInterface turns an IBinder into an
 * ISearchListener: a binder living in the same process is returned as is, any other is wrapped in
 * Proxy. Proxy.doSearch writes the interface token, the long and the string into a Parcel and
 * sends transaction 1. On the receiving side Stub.onTransact checks the token, reads the two
 * values in the same order and calls the subclass's doSearch, so the descriptor text and the
 * write/read order must stay in step on both sides.
 */
package com.tencent.taes.remote.api.media.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISearchListener
        extends IInterface
{
    /**
     * Declared to throw RemoteException because the Proxy implementation runs it as a
     * cross-process transaction.
     */
    void doSearch(long id, String content)
            throws RemoteException;

    // 子类需要实现的部分
    public abstract static class Stub
            extends Binder
            implements ISearchListener
    {
        /**
         * Every token write and check below repeats this exact text inline, so a change here must
         * be copied to all of them.
         */
        private static final String DESCRIPTOR = "com.tencent.taes.remote.api.media.listener.ISearchListener";
        /**
         * Proxy sends, and onTransact matches, the literal 1, which must stay equal to this value.
         */
        static final int TRANSACTION_doSearch = 1;

        public Stub()
        {
            // 设置 DESCRIPTION 到 this
            attachInterface(this, "com.tencent.taes.remote.api.media.listener.ISearchListener");
        }

        public static ISearchListener asInterface(IBinder binder)
        {
            // A null binder yields null rather than a Proxy, so callers must handle a null
            // listener.
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.tencent.taes.remote.api.media.listener.ISearchListener");
            if ((iin != null) && ((iin instanceof ISearchListener))) {
                return (ISearchListener)iin;
            }
            // Any binder without a matching local interface is treated as remote and every call
            // goes through a Parcel transaction.
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                // For this code the stub answers with its descriptor string and reports the
                // transaction as handled, without calling doSearch.
                case 1598968902:
                    reply.writeString("com.tencent.taes.remote.api.media.listener.ISearchListener");
                    return true;
                // Case 1 has no body and leaves the switch, falling into the unmarshalling code
                // below; only codes other than 1 and the descriptor query reach super.onTransact.
                case 1:
            }
            // Throws SecurityException when the caller wrote a different interface token, which
            // stops a mismatched interface from being read as this one.
            data.enforceInterface("com.tencent.taes.remote.api.media.listener.ISearchListener");
            // Reads the long first and the string second, exactly mirroring the order
            // Proxy.doSearch writes them.
            doSearch(data
                    .readLong(), data
                    .readString());
            // Marks the reply as successful so that reply.readException on the calling side
            // returns normally.
            reply.writeNoException();
            return true;
        }

        // 用于和mRemote 通信 , 相当于 call
        private static class Proxy
                implements ISearchListener
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public void doSearch(long Id, String content)
                    throws RemoteException
            {
                // Both parcels come from the platform pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.tencent.taes.remote.api.media.listener.ISearchListener");
                    data.writeLong(Id);
                    data.writeString(content);
                    // Flags 0 makes the call synchronous: this thread blocks until the remote
                    // doSearch returns and the reply is filled.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows on this side any exception the remote side recorded in the reply.
                    reply.readException();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "com.tencent.taes.remote.api.media.listener.ISearchListener";
            }
        }
    }
}
