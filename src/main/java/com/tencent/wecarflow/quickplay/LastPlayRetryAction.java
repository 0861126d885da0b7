/*
 * Continuation handed to ForceLoginHelper after an invalid-account book response; it restarts the
 * whole quickPlay with the stored item and callback and returns null instead of a Disposable.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class LastPlayRetryAction implements UserActionContinuable {
    LastPlayRetryAction(LastPlayInfoCallback callback) {
        lastPlayCallback = callback;
    }

    final LastPlayInfoCallback lastPlayCallback;

    @Override
    public Disposable continueUserAction() {
        lastPlayCallback.owner.quickPlay(lastPlayCallback.item, lastPlayCallback.callback);
        return null;
    }
}
