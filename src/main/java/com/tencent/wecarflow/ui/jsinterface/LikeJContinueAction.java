/*
 * Keeps the position, flag and promise of one failed request so that continuing the user action
 * replays it through the LikeStateByPositionErrorConsumer.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class LikeJContinueAction implements UserActionContinuable {
    public final LikeJsInterface.LikeStateByPositionErrorConsumer handler;
    public final int position;
    public final boolean flag;
    public final Promise promise;

    public LikeJContinueAction(LikeJsInterface.LikeStateByPositionErrorConsumer handler, int position, boolean flag, Promise promise) {
        this.handler = handler;
        this.position = position;
        this.flag = flag;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        handler.retryRequest(position, flag, promise);

        // Always returns null; the retried request is not exposed for cancelling.
        return null;
    }
}
