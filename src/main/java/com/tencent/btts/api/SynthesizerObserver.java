package com.tencent.btts.api;

/** Receives what the native synthesizer reports: audio data, errors and its log lines. */
public interface SynthesizerObserver {
    void onDataRet(byte[] voice, boolean isStart, boolean isFinal, String msgId);

    void onErrorRet(int errorCode, String text, String msgId);

    void onLogCallback(int level, String log);
}
