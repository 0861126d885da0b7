/*
 * Declares a callback that reports an int err and a String info. Its Stub base class registers
 * itself in its constructor, so asInterface can cast a binder of this process back to the
 * interface.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IWeCarCallback).
 */
public interface IWeCarCallback extends IInterface {
    void onCallBack(int err, String info) throws RemoteException;

    abstract class Stub extends Binder implements IWeCarCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IWeCarCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IWeCarCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // If an object of another type were attached under this descriptor, it would fail the
            // instanceof test and give null rather than a ClassCastException.
            return local instanceof IWeCarCallback ? (IWeCarCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
