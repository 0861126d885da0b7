/*
 * Passes the recharge QR code response from MusicVipImpl's request to the caller's callback. On
 * error it asks AccountProxy whether the code marks an invalid account. If it does,
 * ForceLoginHelper gets a QRCodeRetryAction that repeats the request through the same MusicVipImpl
 * and callback. The caller's onRequestError runs on every error, whether or not a retry was handed
 * over.
 */
package com.tencent.wecarflow.b2.musicvip;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.RechargeQRCodeResponse;
import com.tencent.wecarflow.utils.LogUtils;

class QRCodeRequestCallback implements RequestCallback<RechargeQRCodeResponse> {
    /**
     * Package-visible so QRCodeRetryAction can repeat the request with the same instance and
     * callback.
     */
    final MusicVipImpl impl;
    final IMusicVipContract.RechargeQRCodeCallback callback;

    QRCodeRequestCallback(MusicVipImpl impl, IMusicVipContract.RechargeQRCodeCallback callback) {
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public void onResult(@NonNull RechargeQRCodeResponse bean) {
        LogUtils.info("MusicVipImpl", "requestMusicRechargeQRCode accept: " + bean);
        callback.onQRCodeSuccess(bean);
    }

    @Override
    public void onError(@NonNull ServerErrorMessage error) {
        LogUtils.info("MusicVipImpl", "requestMusicVipInfo onError: " + error.getMsg() +
                " code:" + error.getCode());
        if (AccountProxy.getInstance().handleAccountInvalid(
                error.getCode(), error.getServiceId(),
                true, LoginFrom.LOGIN_QQ_MUSIC)) {
            ForceLoginHelper.getInstance().handleAccount(error.getCode(), error.getServiceId(),
                    new QRCodeRetryAction(this));
                        }
        // Reported even when a login retry was handed over, so a caller may see this error and
        // later a QR code from the retried request.
        callback.onRequestError(error.getCode(), 0, error, false);
                    }
}
