/*
 * Receives STrv events as an id and semantic text, optionally with a doaDirection, and returns
 * nothing, unlike IDuplexSTrvCallback. It is registered through
 * ISpeechService.registerSTrvCallback, and the Stub serves local implementations.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (ISTrvCallback).
 */
public interface ISTrvCallback extends IInterface {
    void onSTrvEvent(long id, String semantic) throws RemoteException;
    void onSTrvEventWithDoa(long id, String semantic, int doaDirection) throws RemoteException;

    abstract class Stub extends Binder implements ISTrvCallback {
        /**
         * Used by both attachInterface and queryLocalInterface, so both calls look up the same
         * string.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISTrvCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static ISTrvCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Checks the type before casting, so a local interface of another type yields null.
            return local instanceof ISTrvCallback ? (ISTrvCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
