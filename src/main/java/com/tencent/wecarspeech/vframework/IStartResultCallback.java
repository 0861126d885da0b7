/*
 * Declares the two outcomes of a start request: a success with no data, and a failure with an int
 * code and a message. Also declares a Stub base class. The Stub registers itself under a fixed
 * descriptor, so an in-process implementation can be handed out as an IBinder and turned back into
 * this interface.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IStartResultCallback).
 */
public interface IStartResultCallback extends IInterface {
    void onStartSuccess() throws RemoteException;
    void onStartFailed(int errorCode, String message) throws RemoteException;

    abstract class Stub extends Binder implements IStartResultCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IStartResultCallback";

        public Stub() {
            // Without this call, queryLocalInterface finds nothing and asInterface always returns
            // null, even for this very object.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IStartResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IStartResultCallback ? (IStartResultCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
