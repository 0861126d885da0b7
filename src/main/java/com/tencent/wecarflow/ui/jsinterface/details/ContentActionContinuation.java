/*
 * Captures the arguments of a details request so it can be replayed later. When the user action
 * resumes, continueUserAction calls TopListInterface.getDetails again with the same content ID,
 * integer argument and promise, so the original Hippy promise is the one that gets settled.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class ContentActionContinuation implements UserActionContinuable {
    public final TopListInterface topListInterface;
    public final FlowContentID contentId;
    public final Integer requestArgument;
    public final Promise promise;

    public ContentActionContinuation(TopListInterface topListInterface, FlowContentID flowContentID, Integer num, Promise promise) {
        this.topListInterface = topListInterface;
        this.contentId = flowContentID;
        this.requestArgument = num;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.topListInterface.getDetails(this.contentId, this.requestArgument, this.promise);
        // Returns null, so the caller has no disposable to track or cancel for the replayed
        // request.
        return null;
    }
}
