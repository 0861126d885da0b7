/*
 * Binder contract of the speech service: wake-up scenes, phone calls, shared record status,
 * wake-up control, TTS and audio capture. Stub registers the descriptor, and asInterface gives
 * null for remote binders, so callers must handle null.
 */
package com.tencent.wecarbase.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.wecarbase.model.PhoneContact;

import java.util.List;

/**
 * The speech service that SpeechManager binds (action com.tencent.wecarspeech.SPEECH_SERVICE).
 */
public interface ISpeechService extends IInterface {

    void startWakeupAsrScene(AsrScene scene, WakeupListener listener) throws RemoteException;

    void stopWakeupAsrScene(AsrScene scene) throws RemoteException;

    /**
     * Takes the list of contacts to call and returns an int.
     */
    int callPhone(List<PhoneContact> callList) throws RemoteException;

    boolean getRecordStatus() throws RemoteException;

    boolean applyRecordStatus() throws RemoteException;

    boolean releaseRecordStatus() throws RemoteException;

    void enableMvw() throws RemoteException;

    void disableMvw() throws RemoteException;

    boolean isMvwEnable() throws RemoteException;

    int playTts(String text, ITtsPlayCallback callback) throws RemoteException;

    int stopPlay(int id) throws RemoteException;

    /**
     * The String returned looks to be the session id that stopAudioRecord and cancelAudioRecord
     * take and that AudioRecordCallback reports with.
     */
    String startAudioRecord(RecordParam param, AudioRecordCallback callback) throws RemoteException;

    void stopAudioRecord(String sessionId) throws RemoteException;

    void cancelAudioRecord(String sessionId) throws RemoteException;

    abstract class Stub extends Binder implements ISpeechService {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.speech.ISpeechService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The speech service's own process is outside this app, so only a binder of a service in
         * this process is taken; any other gives null, and SpeechManager then answers its defaults.
         */
        public static ISpeechService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // There is no proxy class here, so a binder from the speech service's own process
            // always resolves to null.
            return local instanceof ISpeechService ? (ISpeechService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
