/*
 * Holds the arguments for a deferred retry: an owner, an index and a promise. continueUserAction
 * later passes the index and promise to the owner's retryRequest, and returns null because it
 * creates no Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class PendingUserAction implements UserActionContinuable {
    public final RecommendSongListInterface owner;
    public final Integer index;
    public final Promise promise;

    public PendingUserAction(RecommendSongListInterface owner, Integer index, Promise promise) {
        this.owner = owner;
        this.index = index;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        owner.retryRequest(index, promise);
        return null;
    }
}
