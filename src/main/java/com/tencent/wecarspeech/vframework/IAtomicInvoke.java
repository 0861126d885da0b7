/*
 * Binder contract for one call, onInvoke, that carries a name, a payload string, a map and a
 * boolean between processes. Stub is the receiving side: subclasses implement onInvoke, and
 * onTransact unpacks incoming parcels into it. asInterface gives callers either the local Stub,
 * when it lives in the same process, or a Proxy that packs the arguments and sends them through
 * the binder.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IAtomicInvoke extends IInterface {
    void onInvoke(String name, String payload, Map extras, boolean flag) throws RemoteException;

    abstract class Stub extends Binder implements IAtomicInvoke {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IAtomicInvoke";
        static final int TRANSACTION_onInvoke = 1;

        public Stub() {
            this.attachInterface(this, "com.tencent.wecarspeech.vframework.IAtomicInvoke");
        }

        public static IAtomicInvoke asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.tencent.wecarspeech.vframework.IAtomicInvoke");
                // queryLocalInterface finds the object only when attachInterface registered it in
                // this process; any other binder is wrapped in a Proxy.
                return localInterface != null && localInterface instanceof IAtomicInvoke ? (IAtomicInvoke)localInterface : new Proxy(binder);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.tencent.wecarspeech.vframework.IAtomicInvoke");
                    // Reads in the exact order Proxy.onInvoke writes: name, payload, map, then an
                    // int where any non-zero value means true. The stub's class loader resolves
                    // the classes of map values.
                    this.onInvoke(data.readString(), data.readString(), data.readHashMap(this.getClass().getClassLoader()), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                // Descriptor query: the reply carries only the interface name, with no exception
                // header.
                case 1598968902:
                    reply.writeString("com.tencent.wecarspeech.vframework.IAtomicInvoke");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAtomicInvoke {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.tencent.wecarspeech.vframework.IAtomicInvoke";
            }

            public void onInvoke(String name, String payload, Map extras, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tencent.wecarspeech.vframework.IAtomicInvoke");
                    data.writeString(name);
                    data.writeString(payload);
                    data.writeMap(extras);
                    byte flagValue;
                    if (flag) {
                        flagValue = 1;
                    } else {
                        flagValue = 0;
                    }

                    data.writeInt(flagValue);
                    // Flag 0 makes the call block until the other side replies; readException then
                    // rethrows any exception the remote side wrote.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
