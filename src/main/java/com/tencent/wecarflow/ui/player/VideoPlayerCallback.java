/*
 * Receives playback events from PlayerPresenter and supplies postToUi, through which each event is
 * delivered.
 */
package com.tencent.wecarflow.ui.player;

/**
 * 播放器播放回调定义
 */
public interface VideoPlayerCallback {
    void onPlay();

    void onError(int errorCode, String errorMsg);

    void onComplete();

    void onSeekComplete();

    void onBufferingStart();

    void onBufferingEnd();

    void postToUi(Runnable runnable);
}
