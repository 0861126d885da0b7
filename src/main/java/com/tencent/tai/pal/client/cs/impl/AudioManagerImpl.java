/*
 * Implements PALAudioManager for an old-version PAL service by refusing every audio call.
 * isSupported returns false, and each other method builds a FeatureNotSupportedException through
 * notSupported and throws it, so no method ever returns a value. The connection callbacks keep
 * nothing, because no method here talks to the service.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.audio.IAudio;
import com.tencent.tai.pal.client.PALAudioManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * The PALAudioManager of an old-version PAL service. That service's audio interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class AudioManagerImpl extends BaseManager implements PALAudioManager {

    AudioManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_AUDIO, null);
    }

    /**
     * No binder is kept, since none of the audio methods sends anything to the service.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * checkState runs before the exception is built, so whatever it throws takes precedence. Only
     * when it passes does the caller get a FeatureNotSupportedException naming the method, for
     * example "PALAudioManager.setStreamVolume".
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALAudioManager." + api);
    }

    @Override
    public boolean isSupported() {
        // Returns false without the checkState call that every other method makes, so this check
        // never throws.
        return false;
    }

    @Override
    public int setStreamVolume(int streamType, int index) {
        // Both setStreamVolume overloads pass the same name, so the message does not tell which
        // overload was called.
        throw notSupported("setStreamVolume");
    }

    @Override
    public int setStreamVolume(int streamType, int index, int flags) {
        throw notSupported("setStreamVolume");
    }

    @Override
    public int adjustVolume(int direction, int flags) {
        throw notSupported("adjustVolume");
    }

    @Override
    public int adjustStreamVolume(int streamType, int direction, int flags) {
        throw notSupported("adjustStreamVolume");
    }

    @Override
    public int adjustAllVolume(int direction, int flags, int streamType) {
        throw notSupported("adjustAllVolume");
    }

    @Override
    public int getStreamMaxVolume(int streamType) {
        throw notSupported("getStreamMaxVolume");
    }

    @Override
    public void onAudioEvent(int what, int info) {
        throw notSupported("onAudioEvent");
    }

    @Override
    public void registerStreamVolumeListener(StreamVolumeListener listener) {
        // The listener is not stored, so it never receives volume or mute changes, and
        // unregistering throws in the same way.
        throw notSupported("registerStreamVolumeListener");
    }

    @Override
    public void unregisterStreamVolumeListener(StreamVolumeListener listener) {
        throw notSupported("unregisterStreamVolumeListener");
    }

    @Override
    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint) {
        // The focus listener is not stored, so it never receives a focus change, whichever
        // requestAudioFocus or requestMicFocus overload is used.
        throw notSupported("requestAudioFocus");
    }

    @Override
    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint, String clientId) {
        throw notSupported("requestAudioFocus");
    }

    @Override
    public int requestMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint) {
        throw notSupported("requestMicFocus");
    }

    @Override
    public int requestMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint, String clientId) {
        throw notSupported("requestMicFocus");
    }

    @Override
    public int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // Nothing was granted, so abandoning focus has nothing to release and throws like the
        // other calls.
        throw notSupported("abandonAudioFocus");
    }

    @Override
    public int abandonMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        throw notSupported("abandonMicFocus");
    }

    @Override
    public int getStreamVolume(int streamType) {
        throw notSupported("getStreamVolume");
    }

    @Override
    public boolean isStreamMute(int streamType) {
        throw notSupported("isStreamMute");
    }

    @Override
    public int getStreamType(int usage) {
        throw notSupported("getStreamType");
    }

    @Override
    public boolean shouldUseAudioAttributes() {
        // Even this query throws instead of returning a default, so callers must catch
        // FeatureNotSupportedException or check isSupported first.
        throw notSupported("shouldUseAudioAttributes");
    }

    @Override
    public int getCurrentActiveStream() {
        throw notSupported("getCurrentActiveStream");
    }

    @Override
    public AudioAttributes getAudioAttributes(int streamType, String clientId) {
        throw notSupported("getAudioAttributes");
    }
}
