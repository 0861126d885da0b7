/*
 * Serves IAudioApi locally. Audio focus requests and abandons go to AudioDefaultImpl, and the
 * stream type lookup always answers with the music stream. Every other method, including mic focus
 * and the volume listener calls, throws ApiNotSupportedException named after the method. Because
 * focus does work, isSupported reports true, unlike the other default implementations alongside
 * it.
 */
package com.tencent.tai.pal.ipc.impl.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import com.tencent.tai.pal.api.audio.IAudioApi;
import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.audio.AudioDefaultImpl;

/**
 * The default implementation of IAudioApi, used when the platform has no plugin for it: the audio focus is
 * Android's (AudioDefaultImpl) on the music stream, no audio attributes are asked for; the rest is not supported.
 */
public class DefaultAudioImpl implements IAudioApi {

    /**
     * The Android-backed focus helper, made once from the context given to the constructor.
     */
    private final AudioDefaultImpl mDefault;

    public DefaultAudioImpl(Context context) {
        mDefault = new AudioDefaultImpl(context);
    }

    @Override
    public boolean isSupported() {
        // True, since audio focus is served even though most calls throw.
        return true;
    }

    @Override
    public String getVersion() {
        // A fixed version string for this fallback.
        return "0.0.0";
    }

    @Override
    public AudioAttributes getAudioAttributes(int usage, String tag) {
        // Audio attributes are never produced here; shouldUseAudioAttributes answering false
        // matches this.
        throw new ApiNotSupportedException("getAudioAttributes");
    }

    @Override
    public int adjustAllVolume(int direction, int usage, int showUIHit) {
        throw new ApiNotSupportedException("adjustAllVolume");
    }

    @Override
    public int adjustVolume(int direction, int showUIHit) {
        throw new ApiNotSupportedException("adjustVolume");
    }

    @Override
    public int adjustStreamVolume(int direction, int usage, int flags) {
        throw new ApiNotSupportedException("adjustStreamVolume");
    }

    @Override
    public int setStreamVolume(int direction, int value, int showUIHit) {
        throw new ApiNotSupportedException("setStreamVolume");
    }

    @Override
    public int getStreamVolume(int usage) {
        throw new ApiNotSupportedException("getStreamVolume");
    }

    @Override
    public int getStreamMaxVolume(int usage) {
        throw new ApiNotSupportedException("getStreamMaxVolume");
    }

    @Override
    public boolean isStreamMute(int usage) {
        throw new ApiNotSupportedException("isStreamMute");
    }

    @Override
    public int getStreamType(int focusType) {
        // Every input maps to STREAM_MUSIC, whatever value is passed.
        return AudioManager.STREAM_MUSIC;
    }

    @Override
    public int getCurrentActiveStream() {
        throw new ApiNotSupportedException("getCurrentActiveStream");
    }

    @Override
    public void onAudioEvent(int eventType, int streamType) {
        throw new ApiNotSupportedException("onAudioEvent");
    }

    @Override
    public void unregisterOnStreamVolumeChangeListener(OnStreamVolumeChangeListener l) {
        throw new ApiNotSupportedException("unregisterOnStreamVolumeChangeListener");
    }

    @Override
    public void registerOnStreamVolumeChangeListener(OnStreamVolumeChangeListener l) {
        throw new ApiNotSupportedException("registerOnStreamVolumeChangeListener");
    }

    @Override
    public int abandonAudioFocus(OnFocusChangeListener listener, String tag) {
        // The tag is not used; the listener alone identifies the focus to abandon.
        return mDefault.abandonAudioFocusByAudioManager(listener);
    }

    @Override
    public int abandonMicFocus(OnFocusChangeListener listener, String tag) {
        throw new ApiNotSupportedException("abandonMicFocus");
    }

    @Override
    public int requestAudioFocus(OnFocusChangeListener listener, int focusType, int focus, int flags,String tag) {
        // The flags and tag are dropped; only the listener, focusType and focus reach
        // AudioDefaultImpl.
        return mDefault.requestAudioFocusByAudioManager(listener, focusType, focus);
    }

    @Override
    public int requestMicFocus(OnFocusChangeListener listener, int focusType, int focus, int flags,String tag) {
        throw new ApiNotSupportedException("requestMicFocus");
    }

    @Override
    public boolean shouldUseAudioAttributes() {
        // False, so callers are told not to ask for audio attributes, which getAudioAttributes
        // would refuse anyway.
        return false;
    }
}
