/*
 * Declares no callbacks of its own. Its Stub only gives an object a Binder identity under
 * DESCRIPTOR, so the object can be passed to registSpeechStateCallback and
 * unregistSpeechStateCallback of ISpeechService.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (ISpeechStateCallback).
 */
public interface ISpeechStateCallback extends IInterface {

    abstract class Stub extends Binder implements ISpeechStateCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISpeechStateCallback";

        public Stub() {
            // Registers the stub so asInterface can return it for its own binder.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static ISpeechStateCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISpeechStateCallback ? (ISpeechStateCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is the Binder, so it returns itself.
            return this;
        }
    }
}
