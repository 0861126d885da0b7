/*
 * Single-method callback that receives an integer error code when called.
 */
package com.tencent.taes.location.impl.listener;

/**
 * 错误通知的回调
 */
public interface ErrorCallback {
    public void onError(int errorCode);
}
