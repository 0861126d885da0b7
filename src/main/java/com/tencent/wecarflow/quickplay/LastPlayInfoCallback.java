/*
 * Handles the audiobook last-play response. Null and failed responses are reported with a
 * ServerErrorMessage built from the response's code, message and toast fields. Account problems
 * are also passed to ForceLoginHelper with LastPlayRetryAction. A successful response continues
 * with playAudiobook, which fetches the chapter page.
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

class LastPlayInfoCallback implements Consumer<LastPlayInfoResponseBean> {
    final QuickPlayImpl owner;
    final IQuickPlayContract.QuickPlayCallback callback;
    final QuickPlayFeedItem item;

    LastPlayInfoCallback(QuickPlayImpl owner, IQuickPlayContract.QuickPlayCallback callback, QuickPlayFeedItem item) {
        this.owner = owner;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void accept(LastPlayInfoResponseBean infoBean) throws Exception {
        LogUtils.info("QuickPlayImpl", "getProgramList on accept: " +infoBean);
        if (infoBean == null) {
            callback.onPlayFailed(item, 20002, null);
            return;
        }
        if (!infoBean.isSuccess()) {
            callback.onPlayFailed(item, infoBean.getErrcode(),
                    new ServerErrorMessage(infoBean.getErrcode(), infoBean.getErrMsg(),
                            infoBean.getToastType(), infoBean.getToast()));
            // handleResponseInvalid returns false for failures that are not account problems, and
            // those end after the report above.
            if (!AccountProxy.getInstance().handleResponseInvalid(infoBean, true, LoginFrom.LOGIN_WX_BOOK)) {
                return;
            }
            LogUtils.info("QuickPlayImpl", "invalid account: " +infoBean.getErrcode());
            // Once the account step calls LastPlayRetryAction, the whole quickPlay runs again for
            // the same item.
            ForceLoginHelper.getInstance().handleAccount(
                    infoBean.getErrcode(),
                    infoBean.getBindServiceId(),
                    new LastPlayRetryAction(this));
            return;
        }
        // infoBean is passed on so playAudiobook can pick the page and chapter at its last played
        // index.
        owner.playAudiobook(item, infoBean, callback);
    }
}
