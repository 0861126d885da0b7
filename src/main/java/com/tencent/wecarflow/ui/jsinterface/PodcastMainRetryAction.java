/*
 * Retry callback for the podcast main page: continuing calls requestRecommendList again with the
 * interface and user event held by the error consumer that created it.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class PodcastMainRetryAction implements UserActionContinuable {

    final PodcastMainErrorConsumer consumer;

    PodcastMainRetryAction(PodcastMainErrorConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public Disposable continueUserAction() {
        consumer.jsInterface.requestRecommendList(consumer.userEvent);
        return null;
    }
}
