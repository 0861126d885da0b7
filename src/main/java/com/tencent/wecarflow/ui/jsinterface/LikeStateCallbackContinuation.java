/*
 * Captures a LikeStateCallback with the id, flag and promise it needs, so the like can run later:
 * continueUserAction calls owner.performLike with exactly those stored values and returns null
 * instead of a Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class LikeStateCallbackContinuation implements UserActionContinuable {
    public final LikeJsInterface.LikeStateCallback owner;

    public final int id;

    public final boolean flag;

    public final Promise promise;

    public LikeStateCallbackContinuation(
            LikeJsInterface.LikeStateCallback owner,
            int id,
            boolean flag,
            Promise promise) {
        this.owner = owner;
        this.id = id;
        this.flag = flag;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        owner.performLike(id, flag, promise);
        return null;
    }
}
