/*
 * Retry hook used after a forced login; it reruns playRecSong with the original event and returns
 * the new Disposable.
 */
package com.tencent.wecarflow.ui.action;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class FirstPageRetryAction implements UserActionContinuable {

    final FirstPageCallback callback;

    FirstPageRetryAction(FirstPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public Disposable continueUserAction() {
        return callback.presenter.playRecSong(callback.event);
    }
}
