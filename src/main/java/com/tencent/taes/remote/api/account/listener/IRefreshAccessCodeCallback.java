/*
 * Plain callback: the new code reply on success, or the error code and message on failure.
 */
package com.tencent.taes.remote.api.account.listener;

import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;

/** Result of asking for a new access code. */
public interface IRefreshAccessCodeCallback {

    void onSuccess(RefreshAccessCode refreshAccessCode);

    void onError(int errorCode, String msg);
}
