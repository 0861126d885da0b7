package com.tencent.wecarflow.media.player;

/**
 * Receives events for one playback; onError also carries 15011 when the player service connection
 * is lost.
 */
public abstract class PlayerCallback2 {
    public abstract void onStateChanged(int state);

    public abstract void onPrepared();

    public abstract void onBufferingUpdate(int percent);

    public abstract void onCompletion();

    public abstract void onStop();

    public abstract void onError(int errCode, String errMsg);

    public abstract void onSeekComplete();

    public abstract void onVideoSizeChanged();

    public abstract void onRelease();
}
