/*
 * Handles a failed request for one page of radio albums. The shared business-error handler gets
 * the error first, with a retry action that reissues the request from the same event. If the
 * handler reports that it took the error, the method stops there. Otherwise the promise is
 * rejected with an error map that the provider builds from the converted server message.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;

class RadioTabContentErrorConsumer extends FlowErrorConsumer
{
    final PodcastRankSecondaryJsInterface outer;
    final HippyUserEvent event;
    /**
     * Offset of the failed request; 0 means the first page of the tag.
     */
    final int position;
    /**
     * Title from the event's extData, sent back only when the first page fails.
     */
    final String title;
    final Promise promise;

    RadioTabContentErrorConsumer(PodcastRankSecondaryJsInterface outer,
                                 HippyUserEvent event,
                                 int position,
                                 String title,
                                 Promise promise)
    {
        this.outer = outer;
        this.event = event;
        this.position = position;
        this.title = title;
        this.promise = promise;
    }

    @Override
    public void onError(FlowBizErrorException e)
    {
        LogUtils.info("PodcastRankSecondaryJsInterface", "requestPodcastRadioTabContent onRequestError errorCode: " + e.getErrorCode());
        HashMap<String, String> extMap = new HashMap<>();
        if (BizErrorHandler.handleBizErrorWithCallback(e, new RadioTabContentRetryAction(this), LoginFrom.LOGIN_PODCAST_RADIO_TAB_CONTENT))
        {
            return;
        }
        FlowBizErrorMsg errorMsg = e.getErrorMessage();
        ServerErrorMessage errorMessage = BizErrorConverter.toServerMessage(e);
        // Later pages already show content, so the failure becomes a toast and the reject carries
        // an empty extra map. A first-page failure skips the toast and returns the title instead:
        // position 0 with title "Jazz" rejects with extras {title=Jazz}.
        if (position > 0)
        {
            ErrorToaster.showErrorToast("PodcastRankSecondaryJsInterface", outer.hostContext.getContext(), errorMsg.getCodeInternal(), errorMessage);
        }
        else
        {
            extMap = new HashMap<>();
            extMap.put("title", title);
        }

        promise.reject(outer.jsProvider.buildErrorMap(errorMessage, extMap));
    }
}
