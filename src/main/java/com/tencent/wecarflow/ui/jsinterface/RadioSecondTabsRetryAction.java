/*
 * Retry callback for the radio tag list. It re-runs requestRadioSecondTabs with the original event
 * and returns null instead of the new subscription.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class RadioSecondTabsRetryAction implements UserActionContinuable
{
    final RadioSecondTabsErrorConsumer consumer;

    RadioSecondTabsRetryAction(RadioSecondTabsErrorConsumer consumer)
    {
        this.consumer = consumer;
    }

    @Override
    public Disposable continueUserAction()
    {
        consumer.outer.requestRadioSecondTabs(consumer.event);
        return null;
    }
}
