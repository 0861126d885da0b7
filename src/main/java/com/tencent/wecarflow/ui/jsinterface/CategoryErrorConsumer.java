/*
 * Handles a failed podcast category request. The error goes to BizErrorHandler together with a
 * CategoryRetryAction that can re-run the same request, then the error code is logged. Finally a
 * ServerErrorMessage built from the error is pushed to the page through the interface's provider.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.utils.LogUtils;

class CategoryErrorConsumer extends FlowErrorConsumer {
    
    final PodcastCategoryJsInterface jsInterface;
    final HippyUserEvent userEvent;

    CategoryErrorConsumer(PodcastCategoryJsInterface jsInterface, HippyUserEvent userEvent){
        this.jsInterface = jsInterface;
        this.userEvent = userEvent;
    }

    @Override
    public void onError(FlowBizErrorException e) {
        // The retry action wraps this consumer, so a retry reuses the original user event and its
        // promise.
        BizErrorHandler.handleBizErrorWithCallback(e, new CategoryRetryAction(this),
            LoginFrom.LOGIN_PODCAST_CATEGORY);
        LogUtils.info("PodcastCategoryJsInterface", "requestPodcastCategory onRequestError errorCode: "
            + e.getErrorCode());
        ServerErrorMessage message = BizErrorConverter.toServerMessage(e);
        jsInterface.provider.sendErrorState(message);
    }
}
