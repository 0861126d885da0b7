/*
 * Receives SSR events as an id and semantic text, with or without a doaDirection, and is
 * registered through ISpeechService.registerSSRCallback and registerSTTCallback. The Stub lends a
 * local handler its Binder identity.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (ISSRCallback).
 */
public interface ISSRCallback extends IInterface {
    void onSSREvent(long id, String semantic) throws RemoteException;
    void onSSREventWithDoa(long id, String semantic, int doaDirection) throws RemoteException;

    abstract class Stub extends Binder implements ISSRCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISSRCallback";

        public Stub() {
            // Pairs this object with DESCRIPTOR; a stub built without this call would never be
            // found by asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static ISSRCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISSRCallback ? (ISSRCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            // There is no wrapper, because the stub is the Binder.
            return this;
        }
    }
}
