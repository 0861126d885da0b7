/*
 * Carries two car-state notifications to a listener: a power event code and a back-car visibility
 * flag. The nested Stub turns a local implementation into a Binder that asInterface can find
 * again.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (ICarEventListener).
 */
public interface ICarEventListener extends IInterface {
    /**
     * Like every method here, it declares RemoteException, which a caller holding this interface
     * must catch.
     */
    void onPowerEvent(int powerEvent) throws RemoteException;
    void onBackCarEvent(boolean visible) throws RemoteException;

    abstract class Stub extends Binder implements ICarEventListener {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ICarEventListener";

        public Stub() {
            // Without this registration, queryLocalInterface finds nothing and asInterface returns
            // null even for this very object.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static ICarEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICarEventListener ? (ICarEventListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
