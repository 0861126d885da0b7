/*
 * Receives the single outcome of a request: an error message or a result.
 */
package com.tencent.wecarflow.network;

import androidx.annotation.NonNull;

/**
 * description: 请求回调
 */
public interface RequestCallback<T> {
    void onError(@NonNull ServerErrorMessage errorMsg);

    /**
     * RequestUtils.sendRequest calls this only after the response passes its success and has-data
     * checks.
     */
    void onResult(@NonNull T result);
}
