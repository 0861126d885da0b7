/*
 * Receives duplex STrv events, each with an id, semantic text and doaDirection, and returns a
 * boolean. The Stub makes a local handler a Binder under DESCRIPTOR.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IDuplexSTrvCallback).
 */
public interface IDuplexSTrvCallback extends IInterface {
    boolean onSTrvEvent(long id, String semantic, int doaDirection) throws RemoteException;

    abstract class Stub extends Binder implements IDuplexSTrvCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IDuplexSTrvCallback";

        public Stub() {
            // attachInterface links DESCRIPTOR to this object, and the queryLocalInterface lookup
            // in asInterface depends on that link.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IDuplexSTrvCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDuplexSTrvCallback ? (IDuplexSTrvCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself rather than wrapping anything.
            return this;
        }
    }
}
