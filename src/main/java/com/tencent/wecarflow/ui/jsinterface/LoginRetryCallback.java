package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.account.AccountVerifyCallback;

/**
 * When account verification fails, the first page is loaded again with the original promise.
 */
class LoginRetryCallback extends AccountVerifyCallback {
    final FirstPageLoadCallback outer;

    LoginRetryCallback(FirstPageLoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onFail() {
        // Sends a new request that is not stored in requestDisposable, so onDestroy cannot cancel
        // it.
        outer.owner.loadFirstPage(outer.promise);
    }
}
