/*
 * Replays a failed recharge H5 URL request after the user acts on ForceLoginHelper's prompt,
 * reusing the product id and callback saved in the parent RechargeH5UrlCallback.
 */
package com.tencent.wecarflow.b2.musicvip;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class H5UrlRetryAction implements UserActionContinuable {
    final RechargeH5UrlCallback parent;

    H5UrlRetryAction(RechargeH5UrlCallback parent) {
        this.parent = parent;
    }

    @Override
    public Disposable continueUserAction() {
        return parent.impl.requestMusicRechargeH5Url(parent.productId, parent.callback);
    }
}
