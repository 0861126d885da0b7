/*
 * Account-check callback whose onFail repeats playNews with the stored item and callback, skipping
 * the rest of quickPlay.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.account.AccountVerifyCallback;

class NewsRetryAction extends AccountVerifyCallback {
    NewsRetryAction(NewsDetailCallback callback) {
        detailCallback = callback;
    }

    final NewsDetailCallback detailCallback;

    @Override
    public void onFail() {
        this.detailCallback.owner.playNews(this.detailCallback.item, this.detailCallback.callback);
    }
}
