/*
 * Holds the owner, two string arguments and promise of a history load so that continueUserAction
 * can replay that same load call on the owner later.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class HistoryActionCallback implements UserActionContinuable {
    public final HistoryLoadAction owner;
    public final String firstArg;
    public final String secondArg;
    public final Promise promise;

    public HistoryActionCallback(HistoryLoadAction owner, String firstArg, String secondArg, Promise promise) {
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.owner.load(this.firstArg, this.secondArg, this.promise);
        // Returns no disposable, so the caller gets nothing to cancel for the replayed load.
        return null;
    }
}
