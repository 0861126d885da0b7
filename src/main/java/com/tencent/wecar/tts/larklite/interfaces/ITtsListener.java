/*
 * Each call carries the msgId that playTts returned and the text, so a listener can match an event
 * to its request; onProgressReturn reports played length against total length.
 */
package com.tencent.wecar.tts.larklite.interfaces;

/**
 * Progress of one played text, keyed by its message id.
 */
public interface ITtsListener {
    void onPlayBegin(String msgId, String text);

    void onPlayCompleted(String msgId, String text);

    void onPlayInterrupted(String msgId, String text);

    void onProgressReturn(int playedLength, int totalLength, String msgId, String text);

    void onError(int errorCode, String message, String msgId, String text);
}
