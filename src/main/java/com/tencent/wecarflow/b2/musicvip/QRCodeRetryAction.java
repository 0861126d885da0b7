package com.tencent.wecarflow.b2.musicvip;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * Continuing the user action re-requests the recharge QR code through the parent's MusicVipImpl
 * and callback, returning the new request's Disposable.
 */
class QRCodeRetryAction implements UserActionContinuable {
    final QRCodeRequestCallback parent;

    QRCodeRetryAction(QRCodeRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public Disposable continueUserAction() {
        return parent.impl.requestMusicRechargeQRCode(parent.callback);
    }
}
