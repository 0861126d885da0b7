/*
 * Notifies that a vr sprite, given by its long vrId, was interrupted. The listener goes to
 * ISpeechService.activateVrSprite and holdVrSprite, and the Stub makes a local listener a Binder.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (ISpriteInterruptedListener).
 */
public interface ISpriteInterruptedListener extends IInterface {
    /**
     * Declares RemoteException, as every binder call here does.
     */
    void onVrSpriteInterrupted(long vrId) throws RemoteException;

    abstract class Stub extends Binder implements ISpriteInterruptedListener {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISpriteInterruptedListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static ISpriteInterruptedListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Returns null instead of throwing when the local interface found is of another type.
            return local instanceof ISpriteInterruptedListener ? (ISpriteInterruptedListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
