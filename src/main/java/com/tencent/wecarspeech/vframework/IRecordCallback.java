/*
 * Streams a recording session to its client: onStart, audio chunks with their sample rate, volume
 * as dbLevel, int events, and onStop with a code, text and openId. The three start methods of
 * ISpeechService take it, and the Stub gives a local receiver a Binder identity.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IRecordCallback).
 */
public interface IRecordCallback extends IInterface {
    void onStart() throws RemoteException;
    void onStop(int code, String text, int openId) throws RemoteException;
    void onRecordData(byte[] audioData, int sampleRate) throws RemoteException;
    void onEvent(int event) throws RemoteException;
    void onVolumeChanged(float dbLevel) throws RemoteException;

    abstract class Stub extends Binder implements IRecordCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IRecordCallback";

        public Stub() {
            // attachInterface must run here, because asInterface relies on it to find this object.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IRecordCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRecordCallback ? (IRecordCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            // Returns this because the Stub extends Binder directly.
            return this;
        }
    }
}
