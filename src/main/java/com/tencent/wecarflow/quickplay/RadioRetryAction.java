/*
 * Login continuation that repeats playRadio with the stored user id, item and callback, restarting
 * from the last-play request; it returns null rather than a Disposable.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class RadioRetryAction implements UserActionContinuable {
    RadioRetryAction(RadioLastPlayCallback callback) {
        radioCallback = callback;
    }

    final RadioLastPlayCallback radioCallback;

    @Override
    public Disposable continueUserAction() {
        radioCallback.owner.playRadio(radioCallback.userId, radioCallback.item, radioCallback.callback);
        return null;
    }
}
