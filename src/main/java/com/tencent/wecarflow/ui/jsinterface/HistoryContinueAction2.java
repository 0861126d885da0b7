/*
 * Stores the arguments of a HistoryJsInterface.Requester call so the call can be replayed later.
 * continueUserAction passes both strings and the promise back to the same requester, in their
 * original order, and returns null rather than a subscription.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class HistoryContinueAction2 implements UserActionContinuable {
    public final HistoryJsInterface.Requester target;

    public final String first;

    public final String second;

    public final Promise promise;

    public HistoryContinueAction2(HistoryJsInterface.Requester requester, String first, String second, Promise promise) {
        this.target = requester;
        this.first = first;
        this.second = second;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.target.request(this.first, this.second, this.promise);
        return null;
    }
}
