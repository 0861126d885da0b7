/*
 * Holds a song-list interface, a page offset and the JS promise, so that continueUserAction can
 * later refetch that same page through retryRequest.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;

import io.reactivex.disposables.Disposable;

import com.tencent.wecarflow.utils.UserActionContinuable;

public final class RecommendLoginRetry implements UserActionContinuable {

    public final RecommendModuleSongListInterface owner;
    public final Integer offset;
    public final Promise promise;

    public RecommendLoginRetry(RecommendModuleSongListInterface owner, Integer offset, Promise promise) {
        this.owner = owner;
        this.offset = offset;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        return owner.retryRequest(offset, promise);
    }
}
