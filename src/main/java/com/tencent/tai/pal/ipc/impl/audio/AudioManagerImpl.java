/*
 * Forwards the client's volume, stream and focus calls to the IAudioApi proxy held by ApiManager,
 * each through call with a default result. Volume and mute events come back on the single
 * mRemoteVolumeListener and are passed to every local StreamVolumeListener. The Listeners set is
 * built with the calls that put that remote listener on the api and take it off again. Each focus
 * request keeps a Focus per local listener in one of two maps, audio or mic, so that the later
 * abandon sends the same remote listener object and client id. On each api connection the volume
 * listener set registers again.
 */
package com.tencent.tai.pal.ipc.impl.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;

import com.tencent.tai.pal.api.audio.IAudioApi;
import com.tencent.tai.pal.client.PALAudioManager;
import com.tencent.tai.pal.ipc.ApiManager;
import com.tencent.tai.pal.ipc.IPCAppClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's audio manager, served by the PAL service's IAudioApi. Each focus listener travels
 * as one remote focus listener, kept with its client id until the focus is abandoned.
 */
public final class AudioManagerImpl extends ApiManager<IAudioApi> implements PALAudioManager {

    /**
     * Pairs the remote listener given to the service with a client id. The remote is made once,
     * from a method reference to the local listener, and then reused. A new method reference would
     * be a different object, and the service could not match an abandon to its request.
     */
    private static final class Focus {
        final IAudioApi.OnFocusChangeListener remote;
        final String clientId;

        Focus(AudioManager.OnAudioFocusChangeListener listener, String clientId) {
            this.remote = listener::onAudioFocusChange;
            this.clientId = clientId;
        }
    }

    /**
     * Maps each local listener to its Focus for audio focus; an entry lives from the first
     * requestAudioFocus with that listener until abandonAudioFocus removes it. It is kept apart
     * from mMicFocus, so one listener can hold both kinds of focus with separate entries.
     */
    private final Map<AudioManager.OnAudioFocusChangeListener, Focus> mAudioFocus = new ConcurrentHashMap<>();
    private final Map<AudioManager.OnAudioFocusChangeListener, Focus> mMicFocus = new ConcurrentHashMap<>();

    /**
     * Receives volume and mute changes from the service and passes each one, unchanged, to every
     * local StreamVolumeListener in turn.
     */
    private final IAudioApi.OnStreamVolumeChangeListener mRemoteVolumeListener = new IAudioApi.OnStreamVolumeChangeListener() {
        @Override
        public void onStreamVolumeChange(int streamType, int index) {
            for (StreamVolumeListener l : volumeListeners()) {
                l.onStreamVolumeChanged(streamType, index);
            }
        }

        @Override
        public void onStreamMuteStateChange(int streamType, boolean isMuted) {
            for (StreamVolumeListener l : volumeListeners()) {
                l.onStreamMuteStateChanged(streamType, isMuted);
            }
        }
    };

    /**
     * Built with the calls that register and unregister mRemoteVolumeListener, so all local
     * listeners share one remote listener. These lambdas name that field directly, so it must stay
     * declared above this one.
     */
    private final Listeners<StreamVolumeListener> mVolumeListeners = new Listeners<>(
            api -> {
                api.registerOnStreamVolumeChangeListener(mRemoteVolumeListener);
                return null;
            },
            api -> {
                api.unregisterOnStreamVolumeChangeListener(mRemoteVolumeListener);
                return null;
            });

    public AudioManagerImpl(Context context, IPCAppClient client) {
        super(context, client, IAudioApi.class, "audio");
    }

    private Listeners<StreamVolumeListener> volumeListeners() {
        return mVolumeListeners;
    }

    /**
     * After the service connects, the remote volume listener is put back on the new api through
     * the listener set.
     */
    @Override
    protected void onApiConnected() {
        mVolumeListeners.registerAgain();
    }

    @Override
    public int setStreamVolume(int streamType, int index) {
        // Flags are passed on as 0 when none are given.
        return setStreamVolume(streamType, index, 0);
    }

    @Override
    public int setStreamVolume(int streamType, int index, int flags) {
        // -1 is given to call as the default result; the other int calls here do the same.
        return call("setStreamVolume", -1, api -> api.setStreamVolume(streamType, index, flags));
    }

    @Override
    public int adjustVolume(int direction, int flags) {
        return call("adjustVolume", -1, api -> api.adjustVolume(direction, flags));
    }

    @Override
    public int adjustStreamVolume(int streamType, int direction, int flags) {
        return call("adjustStreamVolume", -1, api -> api.adjustStreamVolume(streamType, direction, flags));
    }

    @Override
    public int adjustAllVolume(int direction, int flags, int streamType) {
        // The api takes the stream type before the flags, so the last two arguments swap places
        // here: adjustAllVolume(1, 4, 3) reaches the api as (1, 3, 4).
        return call("adjustAllVolume", -1, api -> api.adjustAllVolume(direction, streamType, flags));
    }

    @Override
    public int getStreamMaxVolume(int streamType) {
        return call("getStreamMaxVolume", -1, api -> api.getStreamMaxVolume(streamType));
    }

    @Override
    @Deprecated
    public void onAudioEvent(int what, int info) {
        // Null is the default for this void call; the lambda returns null only to fit the result
        // type.
        call("onAudioEvent", null, api -> {
            api.onAudioEvent(what, info);
            return null;
        });
    }

    @Override
    public void registerStreamVolumeListener(StreamVolumeListener listener) {
        mVolumeListeners.addListener(listener);
    }

    @Override
    public void unregisterStreamVolumeListener(StreamVolumeListener listener) {
        mVolumeListeners.removeListener(listener);
    }

    @Override
    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint) {
        return requestAudioFocus(focusChangeListener, streamType, durationHint, null);
    }

    @Override
    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint, String clientId) {
        // A null listener gets AUDIOFOCUS_REQUEST_FAILED without reaching the service or the map.
        if (focusChangeListener == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        // A repeat request with the same listener reuses its Focus. The stored client id stays the
        // one from the first request, while this request sends the client id it was given.
        Focus focus = mAudioFocus.get(focusChangeListener);
        if (focus == null) {
            focus = new Focus(focusChangeListener, clientId);
            mAudioFocus.put(focusChangeListener, focus);
        }
        IAudioApi.OnFocusChangeListener remote = focus.remote;
        // Flags go to the service as 0, and AUDIOFOCUS_REQUEST_FAILED is given to call as the
        // default result.
        return call("requestAudioFocus", AudioManager.AUDIOFOCUS_REQUEST_FAILED,
                api -> api.requestAudioFocus(remote, streamType, durationHint, 0, clientId));
    }

    @Override
    public int requestMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint) {
        return requestMicFocus(focusChangeListener, streamType, durationHint, null);
    }

    @Override
    public int requestMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint, String clientId) {
        if (focusChangeListener == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        // Same rule as for audio focus, but the entry goes in mMicFocus, so mic focus and audio
        // focus for one listener are abandoned separately.
        Focus focus = mMicFocus.get(focusChangeListener);
        if (focus == null) {
            focus = new Focus(focusChangeListener, clientId);
            mMicFocus.put(focusChangeListener, focus);
        }
        IAudioApi.OnFocusChangeListener remote = focus.remote;
        return call("requestMicFocus", AudioManager.AUDIOFOCUS_REQUEST_FAILED,
                api -> api.requestMicFocus(remote, streamType, durationHint, 0, clientId));
    }

    @Override
    public int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // The entry is removed before the remote call, so it is gone whatever that call returns.
        // An unknown or null listener returns AUDIOFOCUS_REQUEST_FAILED with no remote call.
        Focus focus = focusChangeListener == null ? null : mAudioFocus.remove(focusChangeListener);
        if (focus == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        // Sends the stored remote listener and client id, the same objects the first request used.
        return call("abandonAudioFocus", AudioManager.AUDIOFOCUS_REQUEST_FAILED,
                api -> api.abandonAudioFocus(focus.remote, focus.clientId));
    }

    @Override
    public int abandonMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // Mirrors abandonAudioFocus, acting on mMicFocus.
        Focus focus = focusChangeListener == null ? null : mMicFocus.remove(focusChangeListener);
        if (focus == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        return call("abandonMicFocus", AudioManager.AUDIOFOCUS_REQUEST_FAILED,
                api -> api.abandonMicFocus(focus.remote, focus.clientId));
    }

    @Override
    public int getStreamVolume(int streamType) {
        return call("getStreamVolume", -1, api -> api.getStreamVolume(streamType));
    }

    @Override
    public boolean isStreamMute(int streamType) {
        return call("isStreamMute", false, api -> api.isStreamMute(streamType));
    }

    @Override
    public int getStreamType(int usage) {
        return call("getStreamType", -1, api -> api.getStreamType(usage));
    }

    @Override
    public boolean shouldUseAudioAttributes() {
        return call("shouldUseAudioAttributes", false, IAudioApi::shouldUseAudioAttributes);
    }

    @Override
    public int getCurrentActiveStream() {
        return call("getCurrentActiveStream", -1, IAudioApi::getCurrentActiveStream);
    }

    @Override
    public AudioAttributes getAudioAttributes(int streamType, String clientId) {
        return call("getAudioAttributes", null, api -> api.getAudioAttributes(streamType, clientId));
    }
}
