/*
 * TTSEngineManager calls each only when its playing flag flips, so the calls alternate.
 */
package com.tencent.wecarflow.tts;

/**
 * Told when the TTS engine starts and stops speaking, so the media player can lower its volume
 * meanwhile (PlayController).
 */
public interface TtsPlaybackCallback {
    void onPlaybackStarted();

    void onPlaybackStopped();
}
