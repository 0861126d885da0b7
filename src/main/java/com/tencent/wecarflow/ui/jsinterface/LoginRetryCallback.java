package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.account.AccountVerifyCallback;

/**
 * When account verification fails, the first page is loaded again with the original promise, or
 * the secondary-page request is sent again with the original event.
 */
class LoginRetryCallback extends AccountVerifyCallback {
    final FirstPageLoadCallback outer;

    final SecondContentErrorConsumer consumer;

    LoginRetryCallback(FirstPageLoadCallback outer) {
        this.outer = outer;
        this.consumer = null;
    }

    LoginRetryCallback(SecondContentErrorConsumer consumer) {
        this.outer = null;
        this.consumer = consumer;
    }

    @Override
    public void onFail() {
        if (consumer != null) {
            consumer.owner.requestSecondaryPage(consumer.event);
            return;
        }
        // Sends a new request that is not stored in requestDisposable, so onDestroy cannot cancel
        // it.
        outer.owner.loadFirstPage(outer.promise);
    }
}
