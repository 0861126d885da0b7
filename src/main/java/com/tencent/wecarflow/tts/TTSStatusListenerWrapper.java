/*
 * Implements the four required status calls as log lines only and inherits the empty progress
 * default, so nothing it receives changes playback.
 */
package com.tencent.wecarflow.tts;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * The status listener LocalTTSProxy gives the local TTS engine when a caller hands none: it logs
 * the progress of each announcement.
 */
public class TTSStatusListenerWrapper implements ITTSStatusListener {

    private static final String TAG = "TTSStatusListener";

    @Override
    public void onPlayBegin() {
        LogUtils.info(TAG, "onPlayBegin");
    }

    @Override
    public void onPlayCompleted() {
        LogUtils.info(TAG, "onPlayCompleted");
    }

    @Override
    public void onPlayInterrupted() {
        LogUtils.info(TAG, "onPlayInterrupted");
    }

    @Override
    public void onError(int errorCode, String message) {
        // Errors log at warn level with their code and message; the other events log at info.
        LogUtils.warn(TAG, "onError " + errorCode + " " + message);
    }
}
