/*
 * Declares the wakeup notifications, each carrying a session id, a scene id and the word heard,
 * with one variant adding an int doaDirection. Its Stub base class registers itself in its
 * constructor, so asInterface can find it through the interface's descriptor.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IWakeupCallback).
 */
public interface IWakeupCallback extends IInterface {
    void onWakeup(long sessionId, String sceneId, String word) throws RemoteException;
    /**
     * Takes the same three values as onWakeup plus the direction; an implementer must supply both
     * methods, as the interface gives neither a default.
     */
    void onWakeupWithDoa(long sessionId, String sceneId, String word, int doaDirection) throws RemoteException;

    abstract class Stub extends Binder implements IWakeupCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IWakeupCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IWakeupCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWakeupCallback ? (IWakeupCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
