/*
 * Callback that reports a contract, which may be null, or an error code and message.
 */
package com.tencent.taes.account.cache;

import androidx.annotation.Nullable;

import com.tencent.taes.remote.api.account.bean.WeCarContract;

public interface ContractCallback {
    void onSuccess(@Nullable WeCarContract contract);

    void onFailed(int errorCode, String error);
}
