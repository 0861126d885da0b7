/*
 * Callback carrying a raw string response, or an error code and message.
 */
package com.tencent.taes.account.cache;

public interface StringCallback {
    void onSuccess(String response);

    void onFailed(int errCode, String errMsg);
}
