/*
 * Handles a failed podcast recommend-list request. The error goes to BizErrorHandler with a
 * PodcastMainRetryAction and the radio-main login source. A ServerErrorMessage built from the
 * error is then sent to the page through the interface's provider.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.network.ServerErrorMessage;

class PodcastMainErrorConsumer extends FlowErrorConsumer {

    final PodcastMainJsInterface jsInterface;
    final HippyUserEvent userEvent;

    PodcastMainErrorConsumer(PodcastMainJsInterface jsInterface, HippyUserEvent userEvent) {
        this.jsInterface = jsInterface;
        this.userEvent = userEvent;
    }

    @Override
    public void onError(FlowBizErrorException e) {
        // The retry action reads back this consumer's interface and user event, so a retry targets
        // the same promise.
        BizErrorHandler.handleBizErrorWithCallback(e, new PodcastMainRetryAction(this),
            LoginFrom.LOGIN_RADIO_MAIN);
        ServerErrorMessage message = BizErrorConverter.toServerMessage(e);
        jsInterface.provider.sendErrorState(message);
    }
}
