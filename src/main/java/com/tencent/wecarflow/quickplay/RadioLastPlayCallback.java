/*
 * Handles the radio last-play response. Null and failed responses are reported. An invalid account
 * is also handed to ForceLoginHelper with RadioRetryAction. A successful response continues with
 * playLastProgram to fetch the matching program page. userId is kept only so the retry can call
 * playRadio again.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.functions.Consumer;

class RadioLastPlayCallback implements Consumer<LastPlayInfoResponseBean> {
    final QuickPlayImpl owner;
    final IQuickPlayContract.QuickPlayCallback callback;
    final QuickPlayFeedItem item;
    final String userId;

    RadioLastPlayCallback(QuickPlayImpl owner, IQuickPlayContract.QuickPlayCallback callback, QuickPlayFeedItem item, String userId) {
        this.owner = owner;
        this.callback = callback;
        this.item = item;
        this.userId = userId;
    }

    @Override
    public void accept(LastPlayInfoResponseBean bean) throws Exception {
        LogUtils.info("QuickPlayImpl", "getProgramList on accept: " + bean);
        if (bean == null) {
            callback.onPlayFailed(item, 20002, null);
            return;
        }
        if (!bean.isSuccess()) {
            // The toast type is passed as 0, unlike the book path, which forwards the response's
            // own toast type.
            ServerErrorMessage error = new ServerErrorMessage(
                    bean.getErrcode(), bean.getErrMsg(), 0,
                    bean.getToast());
            // Both branches report the same failure; only an invalid account also starts the login
            // flow, whose retry repeats the last-play request.
            if (AccountProxy.getInstance().handleResponseInvalid(bean,
                    true, LoginFrom.LOGIN_RADIO_QUICK_PLAY)) {
                callback.onPlayFailed(item, bean.getErrcode(), error);
                ForceLoginHelper.getInstance().handleAccount(
                        error.getCode(),
                        error.getServiceId(),
                        new RadioRetryAction(this));
            } else {
                callback.onPlayFailed(item, bean.getErrcode(), error);
            }
            return;
        }
        // The bean carries the last index, resource id and progress that playLastProgram and
        // RadioProgramCallback use to pick the page and the resume point.
        owner.playLastProgram(item, bean, callback);
    }
}
