/*
 * Binder callback carrying the device channel, its encrypted form and a key string on success, or
 * a message on failure. Stub attaches itself under DESCRIPTOR, and asInterface returns it for a
 * local binder. With no proxy or onTransact, a binder from another process gives null.
 */
package com.tencent.taes.remote.api.account.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The device channel and its encrypted form (binder interface; asInterface gives the local object, the account service runs in-process). */
public interface IChannelCallback extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.account.listener.IChannelCallback";

    void onSuccess(String channel, String eChannel, String eChannelKey) throws RemoteException;

    void onFailure(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IChannelCallback {
        /**
         * Registers this object under DESCRIPTOR so asInterface can find it.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IChannelCallback asInterface(IBinder obj) {
            // Returns null for a null binder or when nothing under DESCRIPTOR is this type.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IChannelCallback ? (IChannelCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
