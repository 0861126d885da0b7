/*
 * Handles a failed request for one page of audiobook albums. The shared business-error handler is
 * asked first, with a retry action that reissues the request using the same event and its promise.
 * If the handler reports that it took the error, nothing else happens. Otherwise the error is
 * converted to a server message, and the promise is rejected with an error map that the provider
 * builds.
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

class BookTabContentErrorConsumer extends FlowErrorConsumer
{
    final PodcastRankSecondaryJsInterface outer;
    final HippyUserEvent event;
    /**
     * Offset of the failed request; 0 means the first page of the tag.
     */
    final int position;
    /**
     * Returned to the page only when the first page fails; the book path passes the tag type here.
     */
    final String title;
    final Promise promise;

    BookTabContentErrorConsumer(PodcastRankSecondaryJsInterface outer,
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
        LogUtils.info("PodcastRankSecondaryJsInterface", "requestPodcastBookTabContent onRequestError errorCode: " + e.getErrorCode());
        HashMap<String, String> extMap = new HashMap<>();
        if (BizErrorHandler.handleBizErrorWithCallback(e, new BookTabContentRetryAction(this), LoginFrom.LOGIN_PODCAST_BOOK_TAB_CONTENT))
        {
            return;
        }
        FlowBizErrorMsg errorMsg = e.getErrorMessage();
        ServerErrorMessage errorMessage = BizErrorConverter.toServerMessage(e);
        // A later page already has content on screen, so the failure shows as a toast and the
        // reject carries an empty extra map. A first-page failure shows no toast and sends the
        // title back instead: position 0 with title "x" rejects with extras {title=x}.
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
