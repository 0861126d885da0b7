/*
 * Declares a single stop notification with no arguments. Its Stub base class attaches itself under
 * its descriptor, so that within one process the object handed out as an IBinder can be cast back
 * to this interface.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IStopCallback).
 */
public interface IStopCallback extends IInterface {
    void onStop() throws RemoteException;

    abstract class Stub extends Binder implements IStopCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IStopCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IStopCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IStopCallback ? (IStopCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asBinder hands out the same object the constructor
            // attached.
            return this;
        }
    }
}
