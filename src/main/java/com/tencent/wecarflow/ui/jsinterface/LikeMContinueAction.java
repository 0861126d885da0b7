/*
 * Captures the type, subtype, tag id and promise of one tag-based like request so that continuing
 * the user action calls retryRequest on its consumer with the same values.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class LikeMContinueAction implements UserActionContinuable {
    public final LikeJsInterface.LikeByTagErrorConsumer handler;

    public final String type;

    public final String subType;

    public final String tagId;

    public final Promise promise;

    public LikeMContinueAction(LikeJsInterface.LikeByTagErrorConsumer handler, String type, String subType, String tagId, Promise promise) {
        this.handler = handler;
        this.type = type;
        this.subType = subType;
        this.tagId = tagId;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        handler.retryRequest(type, subType, tagId, promise);

        // Always returns null, so the caller gets nothing back to dispose.
        return null;
    }
}
