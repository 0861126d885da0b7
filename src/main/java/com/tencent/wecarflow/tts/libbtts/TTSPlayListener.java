/*
 * TTSEngineManager forwards begin, progress, completion and error to it; a true from onPlayBegin
 * reaches TTSProxy as the adapter's own result.
 */
package com.tencent.wecarflow.tts.libbtts;

/**
 * Events of one TTS playback, as the book reader (playback3.TTSPlayStrategy) follows them:
 * buffering, begin, progress (characters spoken), completion, retry and error.
 */
public interface TTSPlayListener {
    void onBufferingStart();

    void onBufferingEnd();

    /** Returns whether the listener handled the begin itself. */
    boolean onPlayBegin();

    void onProgressReturn(int changed, int progress);

    void onPlayCompleted(int code);

    void onRetry(int code, Object info);

    void onError(int error, Object info);
}
