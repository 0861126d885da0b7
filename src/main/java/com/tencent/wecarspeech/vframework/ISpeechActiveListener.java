/*
 * Signals two states to a listener, onActive and onQuiet, neither with arguments. ISpeechService
 * sets and removes the listener by taking the same listener object, and the Stub turns a local
 * listener into a Binder.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (ISpeechActiveListener).
 */
public interface ISpeechActiveListener extends IInterface {
    void onActive() throws RemoteException;
    void onQuiet() throws RemoteException;

    abstract class Stub extends Binder implements ISpeechActiveListener {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISpeechActiveListener";

        public Stub() {
            // Without attachInterface, the lookup in asInterface finds nothing for this object.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static ISpeechActiveListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Type-checks before the cast, so a mismatched local interface gives null.
            return local instanceof ISpeechActiveListener ? (ISpeechActiveListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
