/*
 * Tells a holder that its session was interrupted. The call carries no data, so the listener
 * instance passed to ISpeechService.holdTask is the only link back to the held task. The Stub
 * gives that instance a Binder identity.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (ISessionStateListener).
 */
public interface ISessionStateListener extends IInterface {
    void onSessionInterrupt() throws RemoteException;

    abstract class Stub extends Binder implements ISessionStateListener {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISessionStateListener";

        public Stub() {
            // Binds this object to DESCRIPTOR for the later lookup in asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static ISessionStateListener asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder returns null without any lookup.
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISessionStateListener ? (ISessionStateListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
