/*
 * Reports the course of a playback to one listener: begin, pause, resume, end, interruption with
 * an int reason, completion, error, and progress as a pair of ints. ISpeechService passes it to
 * startSR, startTRV, playTTS and playAudio, and the Stub makes a local listener a Binder.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IPlayStateCallback).
 */
public interface IPlayStateCallback extends IInterface {
    void onPlayBegin() throws RemoteException;
    void onPlayPause() throws RemoteException;
    void onPlayResume() throws RemoteException;
    void onPlayEnd() throws RemoteException;
    void onPlayInterrupted(int reason) throws RemoteException;
    void onPlayCompleted() throws RemoteException;
    void onPlayError() throws RemoteException;
    void onProgress(int progress, int total) throws RemoteException;

    abstract class Stub extends Binder implements IPlayStateCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarspeech.vframework.IPlayStateCallback";

        public Stub() {
            // Registers this stub under DESCRIPTOR so the in-process lookup in asInterface can
            // return it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder of this process, or null for any other binder.
         */
        public static IPlayStateCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test gives null, not a failed cast, when the interface found is of
            // another type.
            return local instanceof IPlayStateCallback ? (IPlayStateCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
