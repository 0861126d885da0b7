package com.tencent.cls.producer;

/**
 * Invoked from pool threads, not the calling thread.
 */
public interface ResultCallback {
    void onSuccess(String result);

    void onFailure(int statusCode, String errorMsg);

    void onLog(String message);
}
