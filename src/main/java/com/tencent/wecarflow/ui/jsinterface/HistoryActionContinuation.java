/*
 * Stores a history item handler with its two string arguments and promise, and on
 * continueUserAction replays the handler's retryRequest with exactly those values.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class HistoryActionContinuation implements UserActionContinuable {
    public final HistoryJsInterface.HistoryItemHandler handler;
    public final String firstArg;
    public final String secondArg;
    public final Promise promise;

    public HistoryActionContinuation(HistoryJsInterface.HistoryItemHandler handler, String firstArg, String secondArg, Promise promise) {
        this.handler = handler;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        handler.retryRequest(firstArg, secondArg, promise);
        // Returns null because the retry is started through the handler, not through an Rx
        // subscription owned here.
        return null;
    }
}
