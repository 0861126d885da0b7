package com.tencent.taes.remote.api.tts.listener;

/** Hears TTS playback start and stop; the same listener the TTS player takes. */
public interface IPlayingListener extends com.tencent.wecar.tts.larklite.interfaces.IPlayingListener {
}
