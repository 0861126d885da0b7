package com.tencent.cls.producer;

/**
 * Invoked from pool threads, not the calling thread.
 */
public interface ResultCallback {
    void onSuccess(String result);

    void onFailure(int statusCode, String errorMsg);

    default void onLog(String message) {
    }

    /**
     * The records being sent, as text, for the callback's own log.
     */
    default void setPayload(String payload) {
    }
}
