/*
 * Receives the result, or an error code and message, from asynchronous album record operations.
 */
package com.tencent.wecarflow.album;

public interface ResultCallback<T> {
    void onSuccess(T var);

    void onFailure(int code, String msg);

    boolean autoLogin();

    boolean autoPlay();

    boolean shouldSdkPlayAfterLogin(int songId, int errorCode);
}
