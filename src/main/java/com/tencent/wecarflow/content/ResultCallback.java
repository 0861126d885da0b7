/*
 * Reports a typed result on success, or an integer error code.
 */
package com.tencent.wecarflow.content;

/**
 * 结果回调
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int errorCode);
}
