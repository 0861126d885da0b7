/*
 * Callbacks through which a player reports to a listener its loading state, playback start, pause
 * and stop, completion, errors, progress as a position against a duration, and its audio session
 * id.
 */
package com.tencent.wecarflow.playback;

public interface PlayerEventListener {
    /**
     * 开始加载
     */
    void onBufferStart();

    /**
     * 结束加载
     */
    void onBufferEnd();

    /**
     * 开始/暂停播放
     */
    void onPlay(boolean isPlaying, boolean pausedByUser);

    /**
     * 停止播放
     */
    void onStop();

    /**
     * 播放完毕
     */
    void onCompletion();

    /**
     * 播放错误
     */
    void onError(int errCode, String errMsg);

    /**
     * 缓冲事件事件
     */
    void onBufferingEvent(int event);

    /**
     * 进度更新
     */
    void updateProgress(long position, long duration);

    void onAudioSessionId(int audioSessionId);

}
