/*
 * Handles the recharge H5 URL response for MusicVipImpl. A result goes straight to the caller
 * marked VIP when the cached state is VIP; otherwise fetchVipInfoForRecharge first queries VIP
 * info and reports the URL with that answer. Errors that AccountProxy treats as an invalid account
 * hand an H5UrlRetryAction to ForceLoginHelper, and the caller is told of the error in every case.
 */
package com.tencent.wecarflow.b2.musicvip;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.GetRechargeH5UrlResponse;
import com.tencent.wecarflow.utils.LogUtils;

class RechargeH5UrlCallback implements RequestCallback<GetRechargeH5UrlResponse> {
    final MusicVipImpl impl;
    final IMusicVipContract.RechargeVipH5UrlCallback callback;
    /**
     * Kept with impl and callback so H5UrlRetryAction can rebuild the identical request.
     */
    final String productId;

    RechargeH5UrlCallback(MusicVipImpl impl, IMusicVipContract.RechargeVipH5UrlCallback callback, String productId) {
        this.impl = impl;
        this.callback = callback;
        this.productId = productId;
                }

    @Override
    public void onResult(@NonNull GetRechargeH5UrlResponse bean) {
        LogUtils.info("MusicVipImpl", "requestMusicRechargeH5Url accept: " + bean);
        // Trusts the cached LiveData: a stale non-VIP value only costs one extra query, since
        // fetchVipInfoForRecharge reports the URL on both its result and its error.
        if (impl.isMusicVip()) {
            callback.onVipH5UrlSuccess(bean, true);
        } else {
            impl.fetchVipInfoForRecharge(bean, callback);
        }
    }

    @Override
    public void onError(@NonNull ServerErrorMessage error) {
        LogUtils.info("MusicVipImpl", "requestMusicRechargeH5Url onError: " + error.getMsg()
                                + " code:" + error.getCode());
        if (AccountProxy.getInstance().handleAccountInvalid(
                error.getCode(), error.getServiceId(),
                                        true, LoginFrom.MUSIC_VIP_QUERY)) {
            ForceLoginHelper.getInstance().handleAccount(error.getCode(), error.getServiceId(),
                    new H5UrlRetryAction(this));
        }
        // Runs after any retry is handed over, so a caller can get this error first and a URL
        // later if the retry succeeds.
        callback.onRequestError(error.getCode(), 0, error, false);
    }
}
