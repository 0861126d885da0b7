/*
 * Holds the owner, id, flag and promise of a like request so a deferred user action can replay it:
 * continueUserAction passes the stored values to owner.performLike unchanged and returns null, so
 * no Disposable is handed back.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class LikeCallbackContinuation implements UserActionContinuable {
    public final LikeJsInterface.LikeCallback owner;

    public final int id;

    public final boolean flag;

    public final Promise promise;

    public LikeCallbackContinuation(
            LikeJsInterface.LikeCallback owner,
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
