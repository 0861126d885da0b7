/*
 * Binder contract for three on/off switches, for account, app info and location syncing, each sent
 * as a single boolean. Stub receives calls and dispatches them by transaction code to the
 * subclass's methods. asInterface returns a Proxy for a binder in another process, and the Proxy
 * encodes each call the same way. Codes are not in declaration order: account is 1, location 2 and
 * app info 3, and Proxy and onTransact must keep the same mapping.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContextInfoSyncCallback extends IInterface {
    void accountSyncEnable(boolean enabled) throws RemoteException;

    void appInfoSyncEnble(boolean enabled) throws RemoteException;

    void locationSyncEnable(boolean enabled) throws RemoteException;

    abstract class Stub extends Binder implements IContextInfoSyncCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IContextInfoSyncCallback";
        /**
         * These codes must match both the case labels in onTransact and the numbers each Proxy
         * method passes to transact.
         */
        static final int TRANSACTION_accountSyncEnable = 1;
        static final int TRANSACTION_appInfoSyncEnble = 3;
        static final int TRANSACTION_locationSyncEnable = 2;

        public Stub() {
            this.attachInterface(this, "com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
        }

        public static IContextInfoSyncCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
                // A binder from this process yields the Stub itself, so calls skip parceling; any
                // other binder is wrapped in a new Proxy.
                return localInterface != null && localInterface instanceof IContextInfoSyncCallback ? (IContextInfoSyncCallback)localInterface : new Proxy(binder);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts false and serves as the false value in cases 1 and 2, and as the decoded
            // value itself in case 3.
            boolean flag = false;
            switch (code) {
                case 1:
                    data.enforceInterface("com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
                    boolean accountEnabled;
                    // Any non-zero int counts as true, matching the 1 or 0 each Proxy method
                    // writes; cases 2 and 3 decode the same way.
                    if (data.readInt() != 0)
                        accountEnabled = true;
                    else
                        accountEnabled = flag;
                    this.accountSyncEnable(accountEnabled);
                    reply.writeNoException();
                    return true;

                case 2:
                    data.enforceInterface("com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
                    boolean locationEnabled;
                    if (data.readInt() != 0)
                        locationEnabled = true;
                    else
                        locationEnabled = flag;
                    this.locationSyncEnable(locationEnabled);
                    reply.writeNoException();
                    return true;

                case 3:
                    data.enforceInterface("com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
                    // Case 3 decodes straight into flag, which is safe because each transaction
                    // handles one call and returns before flag could be reused.
                    if (data.readInt() != 0)
                        flag = true;
                    this.appInfoSyncEnble(flag);
                    reply.writeNoException();
                    return true;

                // Descriptor query: the reply holds the interface name only.
                case 1598968902:
                    reply.writeString("com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IContextInfoSyncCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public void accountSyncEnable(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The interface token lets the receiving enforceInterface reject parcels meant
                    // for another interface.
                    data.writeInterfaceToken("com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
                    byte enabledValue;
                    if (enabled)
                        enabledValue = 1;
                    else
                        enabledValue = 0;
                    data.writeInt(enabledValue);
                    // Code 1 reaches accountSyncEnable; flag 0 waits for the reply, and
                    // readException rethrows an exception reported by the remote side.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels are recycled even if transact throws, so none stay out of the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void appInfoSyncEnble(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
                    byte enabledValue;
                    if (enabled)
                        enabledValue = 1;
                    else
                        enabledValue = 0;
                    data.writeInt(enabledValue);
                    // Code 3 selects appInfoSyncEnble, not 2, which belongs to locationSyncEnable.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.tencent.wecarspeech.vframework.IContextInfoSyncCallback";
            }

            public void locationSyncEnable(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tencent.wecarspeech.vframework.IContextInfoSyncCallback");
                    byte enabledValue;
                    if (enabled) {
                        enabledValue = 1;
                    } else {
                        enabledValue = 0;
                    }

                    data.writeInt(enabledValue);
                    // Code 2 selects locationSyncEnable on the receiving side.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
