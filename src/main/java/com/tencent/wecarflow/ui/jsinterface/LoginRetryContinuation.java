/*
 * Re-runs a podcast tab request when continued, calling requestTabContent on the error consumer's
 * owner with the consumer's original event, and returns null.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class LoginRetryContinuation implements UserActionContinuable {
    final PodcastRequestErrorConsumer consumer;

    LoginRetryContinuation(PodcastRequestErrorConsumer consumer) {
        this.consumer = consumer;
    }
    @Override
    public Disposable continueUserAction() {
        consumer.owner.requestTabContent(consumer.event);
        return null;
    }
}
