/*
 * Wraps a PendingAction so it can be resumed as a user action: continueUserAction runs its
 * performCallback and returns null, giving the caller no Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class PendingActionContinuation implements UserActionContinuable {
    public final PendingActionJsInterface.PendingAction action;

    public PendingActionContinuation(PendingActionJsInterface.PendingAction action) {
        this.action = action;
    }

    @Override
    public final Disposable continueUserAction() {
        action.performCallback();
        return null;
    }
}
