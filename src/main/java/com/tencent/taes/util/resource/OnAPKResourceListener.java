/*
 * Callbacks that receive the resource-loading result: success, or an error message.
 */
package com.tencent.taes.util.resource;

public interface OnAPKResourceListener {
    void onSuccess();

    void onError(String errMsg);
}
