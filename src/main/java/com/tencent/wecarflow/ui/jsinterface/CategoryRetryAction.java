/*
 * Retry callback for the category list: continuing calls requestCategoryList again on the original
 * interface with the original user event.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class CategoryRetryAction implements UserActionContinuable {

    final CategoryErrorConsumer consumer;

    CategoryRetryAction(CategoryErrorConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public Disposable continueUserAction() {
        consumer.jsInterface.requestCategoryList(consumer.userEvent);
        // The new subscription is stored by requestCategoryList in the interface's own field, so
        // nothing is returned here.
        return null;
    }
}
