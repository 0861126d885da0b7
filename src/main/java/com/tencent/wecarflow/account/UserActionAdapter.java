/*
 * Lets an AccountVerifyCallback act as a UserActionContinuable: continuing hands the callback to
 * ForceLoginHelper and returns a null Disposable, so there is nothing to dispose.
 */
package com.tencent.wecarflow.account;

import com.tencent.wecarflow.utils.UserActionContinuable;

public final class UserActionAdapter implements UserActionContinuable {

    public final AccountVerifyCallback account;

    public UserActionAdapter(AccountVerifyCallback account) {
        this.account = account;
    }


    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        ForceLoginHelper.continueAccountAction(account);
        return null;
    }
}
