/*
 * Pairs a details error consumer with the promise of a failed request, so continuing the user
 * action calls its retry with that same promise; no Disposable is returned, so nothing is left to
 * cancel.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BookDetailsRetryAction implements UserActionContinuable {
    public final BookDetailsProvider.DetailsErrorConsumer detailsCallback;
    public final Promise promise;

    public BookDetailsRetryAction(BookDetailsProvider.DetailsErrorConsumer detailsCallback, Promise promise) {
        this.detailsCallback = detailsCallback;
        this.promise = promise;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.detailsCallback.retry(this.promise);
        return null;
    }
}
