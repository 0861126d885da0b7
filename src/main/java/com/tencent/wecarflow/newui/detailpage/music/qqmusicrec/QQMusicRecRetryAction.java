/*
 * Adapts a failed recommendation request to UserActionContinuable: continuing the action asks the
 * stored RetryErrorConsumer to reload the page at the offset that failed.
 */
package com.tencent.wecarflow.newui.detailpage.music.qqmusicrec;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class QQMusicRecRetryAction implements UserActionContinuable {
    private final FlowDetailQQMusicRecSonglistVM.RetryErrorConsumer errorConsumer;
    private final int retryOffset;

    public QQMusicRecRetryAction(FlowDetailQQMusicRecSonglistVM.RetryErrorConsumer errorConsumer, int retryOffset) {
        this.errorConsumer = errorConsumer;
        this.retryOffset = retryOffset;
    }

    @Override
    public final Disposable continueUserAction() {
        return errorConsumer.retry(retryOffset);
    }
}
