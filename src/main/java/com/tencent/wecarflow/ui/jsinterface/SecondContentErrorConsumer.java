/*
 * Handles failures of BroadcastSheetJsInterface page requests. A failure past the first page
 * (offset > 0) shows an error toast and rejects the page's promise with null. A first-page failure
 * is reported through provider.sendErrorState instead and leaves the promise unsettled. In both
 * cases the converted message is then passed to ForceLoginHelper together with a
 * LoginRetryCallback that wraps this consumer. The owner, the promise and the original event are
 * kept so that callback has what it needs.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.utils.LogUtils;

class SecondContentErrorConsumer extends FlowErrorConsumer {

    final BroadcastSheetJsInterface owner;
    final Promise promise;
    final HippyUserEvent event;

    SecondContentErrorConsumer(BroadcastSheetJsInterface owner, Promise promise, HippyUserEvent event) {
        this.owner = owner;
        this.promise = promise;
        this.event = event;
    }

    @Override
    public void onError(FlowBizErrorException exception) {
        LogUtils.info("BroadcastSheetJsInterface", "requestBroadcastSecondContent() -> onError() exception:" + exception.toString());

        final ServerErrorMessage message = BizErrorConverter.toServerMessage(exception);
        // The owner's offset is read when the error arrives; it is the offset of the request that
        // failed only if no newer request has changed it.
        if (owner.offset > 0) {
            ErrorToaster.showErrorToast("BroadcastSheetJsInterface", owner.hostFragment.getContext(), exception.getErrorCode(), message);
            promise.reject(null);
            LogUtils.info("BroadcastSheetJsInterface", "requestBroadcastsSecondaryPage()->onRequestError():  mOffset > 0 ");
        } else {
            owner.provider.sendErrorState(message);
        }
        ForceLoginHelper.getInstance().verifyAndHandleAccount(message, LoginFrom.LOGIN_BROADCAST_SHEET, new LoginRetryCallback(this));
    }

}
