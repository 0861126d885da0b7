/*
 * Receives pushes from the player once registered through MediaControlListener.registerCallback.
 * These cover progress with total and media type, play-status and media changes with a
 * callbackMethod string, and lyric, login, focus, favor, buffering and bind events; every method
 * returns void.
 */
package com.tencent.wecarflow.speech.interfaces;

import com.tencent.wecarflow.atomicability.LyricLine;
import com.tencent.wecarflow.atomicability.MediaInfo;

//回调
public interface PlayerCallback {

    void onProgressUpdate(long progress, long total, String mediaType);

    void onQqExpired();

    void onModeChanged(int mode);

    void onServiceBindStatusChange(int serviceId, boolean success);

    void onSoundEffectChange();

    void onLyricChange(LyricLine lyricLine);

    void onLoginStatusChange(int loginState);

    void onAudioSessionIdChange(int sessionId);

    void onActiveStateChange(String state);

    /**
     * Carries the play status with a byUser flag and the audio focus, so focus arrives here as
     * well as through onAudioFocusChange.
     */
    void onPlayStatusChange(String callbackMethod, int playStatus, boolean byUser, int audioFocus);

    void onWxExpired();

    void onMediaInfoChanged(String callbackMethod, MediaInfo mediaInfo);

    void onNetRequest(boolean hasAuth);

    void onAudioFocusChange(int focus);

    void onFavorChange(boolean favored, String ids);

    void onBufferingStatusChange(String status);
}
