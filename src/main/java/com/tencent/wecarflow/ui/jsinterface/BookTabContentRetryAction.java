/*
 * Retry callback for a failed audiobook content page. It re-runs requestBookTabContent with the
 * original event, so the offset is read again from that event's extData. It returns null.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class BookTabContentRetryAction implements UserActionContinuable
{
    final BookTabContentErrorConsumer consumer;

    BookTabContentRetryAction(BookTabContentErrorConsumer consumer)
    {
        this.consumer = consumer;
    }

    @Override
    public Disposable continueUserAction()
    {
        consumer.outer.requestBookTabContent(consumer.event);
        return null;
    }
}
