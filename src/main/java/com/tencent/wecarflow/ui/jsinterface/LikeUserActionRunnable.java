/*
 * Holds a like action so that it can be continued later. continueUserAction replays doLikeAction
 * on the stored handler with the same position, flag and promise, and returns null instead of a
 * Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class LikeUserActionRunnable implements UserActionContinuable {
    public final LikeJsInterface.LikeActionHandler from;

    public final boolean flag;

    public final int position;

    public final Promise promise;

    public LikeUserActionRunnable(LikeJsInterface.LikeActionHandler handler, int position, boolean flag, Promise promise) {
        this.from = handler;
        this.position = position;
        this.flag = flag;
        this.promise = promise;
    }

    @Override
    // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.from.doLikeAction(this.position, this.flag, this.promise);
        return null;
    }
}
