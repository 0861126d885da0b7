/*
 * Registered through TtsPlayerProxy.addTtsSpeakerListener; gets the string id form that
 * setTtsSpeaker takes.
 */
package com.tencent.wecar.tts.larklite.interfaces;

/**
 * Told when the TTS speaker (voice) id changes.
 */
public interface ITtsSpeakerListener {
    void onSpeakerChanged(String speakerId);
}
