/*
 * Holds the arguments of one history request (item count, load-more flag and the Hippy promise to
 * settle). Continuing the user action re-issues that same request on the HistoryFetchHandler.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class HistoryRetryAction implements UserActionContinuable {

    public final HistoryFetchHandler handler;
    public final int count;
    public final boolean loadMore;
    public final Promise promise;

    public HistoryRetryAction(HistoryFetchHandler handler, int count, boolean loadMore, Promise promise) {
        this.handler = handler;
        this.count = count;
        this.loadMore = loadMore;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        handler.requestHistory(count, loadMore, promise);
        // No Disposable is handed back to the caller of continueUserAction.
        return null;
    }
}
