/*
 * Reports whether a play request succeeded, or gives an error code and message.
 */
package com.tencent.wecarflow;

public interface PlayCallback<T> {

    void onPlay(boolean success);

    void onError(int errorCode, String errorMsg);
}
