/*
 * Delivers the int outcome of a hot-word upload and is passed to
 * ISpeechService.setHotWordWithCallBack. The Stub lets a local object travel as a Binder and be
 * recovered by asInterface.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IHotWordsCallback).
 */
public interface IHotWordsCallback extends IInterface {
    void onUploadResult(int result) throws RemoteException;

    abstract class Stub extends Binder implements IHotWordsCallback {
        /**
         * The lookup key that ties the constructor's attachInterface to the queryLocalInterface
         * call in asInterface.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IHotWordsCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IHotWordsCallback asInterface(IBinder binder) {
            // A null binder returns null before any lookup.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHotWordsCallback ? (IHotWordsCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
