/*
 * Declares a four-method callback for integer progress, a success type, an error flag and a reset.
 */
package com.tencent.wecarflow.adapt.callback;

public interface StateCallback {
    void onProgress(int p);

    void onSuccess(int type);

    void onError(int flag);

    void onReset();
}
