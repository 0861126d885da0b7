/*
 * Stores the arguments of a failed FlowHiFiTabVM.playSongList call so that, once BizErrorHandler
 * continues the user action, the same content is played again from the same index.
 */
package com.tencent.wecarflow.newui.hifitab;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class RetryPlayAction implements UserActionContinuable {

    public final FlowHiFiTabVM retryHandler;
    public final FlowContentID contentId;
    public final int index;

    public RetryPlayAction(FlowHiFiTabVM retryHandler, FlowContentID contentId, int index) {
        this.retryHandler = retryHandler;
        this.contentId = contentId;
        this.index = index;
    }


    @Override
    public final Disposable continueUserAction() {
        retryHandler.playSongList(contentId, index);
        // Returns null because playSongList adds its own subscription to the view model's
        // disposables.
        return null;
    }
}
