/*
 * Binder callback reporting TTS changes by TTS id, with a status and a flag.
 */
package com.tencent.wecarbase.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called by the speech service as a TTS played through SpeechManager.playTts changes state
 * (TtsStatusCallback.STATUS_*), with the reason flag (FLAG_DEFAULT or STOP_REASON_*).
 */
public interface ITtsPlayCallback extends IInterface {

    void onTtsStatus(int ttsId, int status, int flag) throws RemoteException;

    /**
     * Local side only: it registers the descriptor and returns itself as the binder, with no
     * asInterface or transaction handling.
     */
    abstract class Stub extends Binder implements ITtsPlayCallback {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.speech.ITtsPlayCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
