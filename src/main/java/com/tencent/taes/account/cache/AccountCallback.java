/*
 * Callback that receives an account on success, or business code, error code and message on
 * failure.
 */
package com.tencent.taes.account.cache;

import com.tencent.taes.remote.api.account.bean.WeCarAccount;

public interface AccountCallback {

    void onSuccess(WeCarAccount weCarAccount);

    void onFailed(int bizCode, int errorCode, String error);
}
