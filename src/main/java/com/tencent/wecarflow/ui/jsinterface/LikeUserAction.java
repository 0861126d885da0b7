/*
 * Holds one deferred like or unlike request and, when continued, replays it on the stored handler
 * with the same type, flag and promise, returning a null Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class LikeUserAction implements UserActionContinuable {

    public final LikeJsInterface.LikeHandler handler;
    public final int type;
    public final boolean like;
    public final Promise promise;

    public LikeUserAction(LikeJsInterface.LikeHandler handler, int type, boolean like, Promise promise) {
        this.handler = handler;
        this.type = type;
        this.like = like;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.handler.handleLike(this.type, this.like, this.promise);
        return null;
    }
}
