/*
 * Declares one callback that receives a package name, and a Stub base class that makes an
 * in-process implementation recoverable from its IBinder. The constructor attaches it under the
 * descriptor, and asInterface asks the binder for a local interface under that same descriptor.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IWakeupInterceptor).
 */
public interface IWakeupInterceptor extends IInterface {
    void onWakeupIntercept(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IWakeupInterceptor {
        /**
         * This string is the key shared by attachInterface and queryLocalInterface, so changing it
         * changes both sides together.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IWakeupInterceptor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IWakeupInterceptor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWakeupInterceptor ? (IWakeupInterceptor) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
