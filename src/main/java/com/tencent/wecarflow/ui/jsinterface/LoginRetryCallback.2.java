package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.account.AccountVerifyCallback;

/**
 * When account verification fails, the secondary-page request is sent again with the original
 * event.
 */
class LoginRetryCallback extends AccountVerifyCallback {

    final SecondContentErrorConsumer consumer;

    LoginRetryCallback(SecondContentErrorConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onFail() {
        consumer.owner.requestSecondaryPage(consumer.event);
    }

}
