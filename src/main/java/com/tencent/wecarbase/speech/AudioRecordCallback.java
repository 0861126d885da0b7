/*
 * Binder base class with the two callbacks a recording delivers: audio chunks with their length,
 * and the end with an error code.
 */
package com.tencent.wecarbase.speech;

import android.os.Binder;

/**
 * Receives the audio of a recording started through SpeechManager.startAudioRecord.
 */
public abstract class AudioRecordCallback extends Binder {

    public abstract void onAudioData(String sessionId, byte[] data, int length);

    public abstract void onRecordEnd(String sessionId, int errorCode);
}
