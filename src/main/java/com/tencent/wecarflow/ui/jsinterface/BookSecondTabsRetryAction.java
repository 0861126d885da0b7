/*
 * Retry callback given to the business-error handler. Continuing re-runs the audiobook tab-list
 * request with the original event and returns null, not the new subscription.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class BookSecondTabsRetryAction implements UserActionContinuable
{
    final BookSecondTabsErrorConsumer consumer;

    BookSecondTabsRetryAction(BookSecondTabsErrorConsumer consumer)
    {
        this.consumer = consumer;
    }

    @Override
    public Disposable continueUserAction()
    {
        consumer.outer.requestBookSecondTabs(consumer.event);
        return null;
    }
}
