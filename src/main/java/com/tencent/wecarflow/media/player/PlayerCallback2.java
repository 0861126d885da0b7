/*
 * Event sink for one playback request: preparing, playing, buffering, seeking, completion, audio
 * session id and errors. PlayServiceControl keeps the last one passed to play(url...) and calls
 * onError(15011) when the command connection is lost.
 */
package com.tencent.wecarflow.media.player;

public abstract class PlayerCallback2 {
    public abstract void onAudioSessionId(int sessionId);

    public abstract void onBufferingEnd();

    public abstract void onBufferingEvent(int bufferingType);

    public abstract void onBufferingStart();

    public abstract void onCompletion();

    public abstract void onError(int errCode, String errMsg);

    public abstract void onPlay();

    public abstract void onPrepared();

    public abstract void onSeekComplete();
}
