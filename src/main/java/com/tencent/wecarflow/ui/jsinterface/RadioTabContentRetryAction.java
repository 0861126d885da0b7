/*
 * Retry callback for a failed radio content page. It re-runs requestRadioTabContent with the
 * original event, so the offset and tag are read again from that event's extData. It returns null.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class RadioTabContentRetryAction implements UserActionContinuable
{
    final RadioTabContentErrorConsumer consumer;

    RadioTabContentRetryAction(RadioTabContentErrorConsumer consumer)
    {
        this.consumer = consumer;
    }

    @Override
    public Disposable continueUserAction()
    {
        consumer.outer.requestRadioTabContent(consumer.event);
        return null;
    }
}
