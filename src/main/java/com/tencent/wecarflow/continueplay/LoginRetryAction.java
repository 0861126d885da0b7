/*
 * Wraps another continuable action; verifyAccountStatus passes it to ForceLoginHelper so the
 * wrapped action runs after login.
 */
package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class LoginRetryAction implements UserActionContinuable {
    public final UserActionContinuable continueAction;

    public LoginRetryAction(UserActionContinuable userActionContinuable) {
        this.continueAction = userActionContinuable;
    }

    @Override
    public Disposable continueUserAction() {
        // The wrapped action's Disposable is dropped and null is returned.
        this.continueAction.continueUserAction();
        return null;
    }
}
