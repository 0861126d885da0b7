/*
 * Handles a failed request for the radio second-level tab list. It logs the error code and hands
 * the error to the shared business-error handler, with a retry action that requests the radio tags
 * again. It ignores the handler's result and always pushes the converted server error to the JS
 * side as an error state.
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

class RadioSecondTabsErrorConsumer extends FlowErrorConsumer
{
    /**
     * Owning interface: it supplies jsProvider for the error state and the request method used by
     * the retry.
     */
    final PodcastRankSecondaryJsInterface outer;
    final HippyUserEvent event;

    RadioSecondTabsErrorConsumer(PodcastRankSecondaryJsInterface outer, HippyUserEvent event)
    {
        this.outer = outer;
        this.event = event;
    }

    @Override
    public void onError(FlowBizErrorException e)
    {
        LogUtils.info("PodcastRankSecondaryJsInterface", "findRankSecondaryTab onRequestError errorCode: " + e.getErrorCode());
        BizErrorHandler.handleBizErrorWithCallback(e, new RadioSecondTabsRetryAction(this), LoginFrom.LOGIN_PODCAST_RADIO_TAB);
        ServerErrorMessage errorMessage = BizErrorConverter.toServerMessage(e);
        outer.jsProvider.sendErrorState(errorMessage);
    }
}
