/*
 * Implementers must provide the four status calls; onProgressReturn has an empty default, so
 * listeners that ignore progress need not override it.
 */
package com.tencent.wecarflow.tts;

/**
 * Progress of one TTS announcement, as the TTS engines and the speech engine report it.
 */
public interface ITTSStatusListener {

    void onPlayBegin();

    void onPlayCompleted();

    void onPlayInterrupted();

    void onError(int errorCode, String message);

    /**
     * The engine's progress through the text; only some engines report it.
     */
    default void onProgressReturn(int currentOffset, int totalLength) {
    }
}
