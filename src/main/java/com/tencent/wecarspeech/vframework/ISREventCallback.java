/*
 * Delivers SR events with an id, skill, accent and semantic text, in a second form also with a
 * doaDirectionMode, and is registered through ISpeechService.registerSREventCallback. The Stub
 * makes a local handler a Binder.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (ISREventCallback).
 */
public interface ISREventCallback extends IInterface {
    void onSREvent(long id, String skill, String accent, String semantic) throws RemoteException;
    /**
     * Same fields as onSREvent plus an int doaDirectionMode.
     */
    void onSREventWithDoa(long id, String skill, String accent, String semantic, int doaDirectionMode) throws RemoteException;

    abstract class Stub extends Binder implements ISREventCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISREventCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static ISREventCallback asInterface(IBinder binder) {
            // A null binder gives null without calling queryLocalInterface.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // An interface of another type under this descriptor also gives null instead of a
            // ClassCastException.
            return local instanceof ISREventCallback ? (ISREventCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
