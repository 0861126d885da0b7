/*
 * Generic callback carrying a typed result, or an error code and message.
 */
package com.tencent.taes.account.cache;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(int errorCode, String error);
}
