/*
 * Receives duplex semantic results, whose handler answers with a boolean, and general control
 * requests that carry their own IGeneralCtrlResultCallback. The Stub gives a local handler its
 * Binder identity.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IDuplexSSrCallback).
 */
public interface IDuplexSSrCallback extends IInterface {
    void onGeneralCtrl(long taskId, int generalCtrlCode, IGeneralCtrlResultCallback callback) throws RemoteException;
    /**
     * Unlike ISSRCallback.onSSREvent, this variant returns a boolean to whoever raised the event.
     */
    boolean onSSREvent(long id, String semantic, int doaDirection) throws RemoteException;

    abstract class Stub extends Binder implements IDuplexSSrCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IDuplexSSrCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IDuplexSSrCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder attached under this descriptor to an object of another type yields null
            // here rather than a ClassCastException.
            return local instanceof IDuplexSSrCallback ? (IDuplexSSrCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
