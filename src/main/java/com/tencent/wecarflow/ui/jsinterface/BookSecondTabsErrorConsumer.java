/*
 * Handles a failed request for the audiobook second-level tab list. It logs the error code and
 * hands the error to the shared business-error handler, along with a retry action that re-requests
 * the same tabs. The handler's boolean result is ignored, so the converted server error is always
 * pushed to the JS side as an error state.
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

class BookSecondTabsErrorConsumer extends FlowErrorConsumer
{
    /**
     * Owning interface: its jsProvider receives the error state, and the retry action calls its
     * request method again.
     */
    final PodcastRankSecondaryJsInterface outer;
    final HippyUserEvent event;

    BookSecondTabsErrorConsumer(PodcastRankSecondaryJsInterface outer, HippyUserEvent event)
    {
        this.outer = outer;
        this.event = event;
    }

    @Override
    public void onError(FlowBizErrorException e)
    {
        LogUtils.info("PodcastRankSecondaryJsInterface", "requestPodcastBookSecondTabs onRequestError errorCode: " + e.getErrorCode());
        BizErrorHandler.handleBizErrorWithCallback(e, new BookSecondTabsRetryAction(this), LoginFrom.LOGIN_PODCAST_BOOK_TAB);
        ServerErrorMessage errorMessage = BizErrorConverter.toServerMessage(e);
        outer.jsProvider.sendErrorState(errorMessage);

    }
}
