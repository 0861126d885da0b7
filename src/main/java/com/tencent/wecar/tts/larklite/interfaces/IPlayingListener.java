/*
 * Carries one engine-wide playing state, not per-request events; ITtsListener has those.
 */
package com.tencent.wecar.tts.larklite.interfaces;

/**
 * Told when TTS starts playing (some request active) or stops (none active).
 */
public interface IPlayingListener {
    void onPlayingChanged(boolean isPlaying);
}
