/*
 * Remote audio API that combines the audio constants with the IPC support and version queries.
 * Callers adjust and query volume by usage, register listeners for volume and mute changes, and
 * request and abandon audio and microphone focus, giving the same listener and tag on release as
 * on request.
 */
package com.tencent.tai.pal.api.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

public interface IAudioApi extends IAudio, IPCInterface {
    /**
     * This focus listener is both an Android focus callback and an RPCInterface, so a single
     * object fits both the local AudioManager callback and this IPC contract.
     */
    interface OnFocusChangeListener extends AudioManager.OnAudioFocusChangeListener, RPCInterface {
        @Override
        public void onAudioFocusChange(int reason);
    }

    AudioAttributes getAudioAttributes(int usage, String tag);

    int adjustAllVolume(int direction, int usage, int showUIHit);

    int adjustVolume(int direction, int showUIHit);

    int adjustStreamVolume(int direction, int usage, int flags);

    int setStreamVolume(int direction, int value, int showUIHit);

    int getStreamVolume(int usage);

    int getStreamMaxVolume(int usage);

    boolean isStreamMute(int usage);

    int getStreamType(int focusType);

    int getCurrentActiveStream();

    @Deprecated
    void onAudioEvent(int eventType, int streamType);

    void unregisterOnStreamVolumeChangeListener(OnStreamVolumeChangeListener l);

    public interface OnStreamVolumeChangeListener extends RPCInterface {
        void onStreamVolumeChange(int streamType, int index);

        void onStreamMuteStateChange(int streamType, boolean isMuted);
    }

    void registerOnStreamVolumeChangeListener(OnStreamVolumeChangeListener l);

    int abandonAudioFocus(OnFocusChangeListener listener, String tag);

    int abandonMicFocus(OnFocusChangeListener listener, String tag);

    /**
     * The tag passed here is the one to pass to abandonAudioFocus, following the tag rule in
     * IAudio; requestMicFocus pairs with abandonMicFocus in the same way.
     */
    public int requestAudioFocus(OnFocusChangeListener listener, int focusType, int focus, int flags,String tag);

    public int requestMicFocus(OnFocusChangeListener listener, int focusType, int focus, int flags,String tag);

    boolean shouldUseAudioAttributes();

}
