/*
 * Handles failures of a podcast tab request. Errors go first to BizErrorHandler along with a
 * LoginRetryContinuation that can replay the request. Otherwise the owner's offset decides between
 * a toast plus promise rejection and a provider error state.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.utils.LogUtils;

class PodcastRequestErrorConsumer extends FlowErrorConsumer {
    final PodcastSheetJsInterface owner;
    final HippyUserEvent event;
    final Promise promise;

    PodcastRequestErrorConsumer(PodcastSheetJsInterface owner, HippyUserEvent event, Promise promise) {
        this.owner = owner;
        this.event = event;
        this.promise = promise;
    }
    @Override
    public void onError(FlowBizErrorException e) {
        LogUtils.info("PodcastSheetJsInterface", "requestPodcastRadioTabContent onRequestError errorCode: " + e.getErrorCode());
        // When this returns true the method ends here; the continuation passed in can later call
        // requestTabContent again with the same event.
        boolean canContinue = BizErrorHandler.handleBizErrorWithCallback(e,
                new LoginRetryContinuation(this),
                LoginFrom.LOGIN_PODCAST_RADIO_TAB_CONTENT);
        if (canContinue) {
            return;
        }

        FlowBizErrorMsg bizErrorMsg = e.getErrorMessage();
        ServerErrorMessage msg = BizErrorConverter.toServerMessage(e);
        // A positive offset means a later page failed, so the shown list stays and only a toast
        // and a rejection follow. Offset 0 means the first page failed, and the provider gets an
        // error state.
        if (owner.offset > 0) {
            ErrorToaster.showErrorToast("PodcastSheetJsInterface",
                    owner.fragment.getContext(), bizErrorMsg.getCodeInternal(), msg);
            promise.reject(null);
        } else {
            owner.provider.sendErrorState(msg);
        }
    }
}
