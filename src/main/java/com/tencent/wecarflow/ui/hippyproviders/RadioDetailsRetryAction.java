package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

/**
 * Deferred radio details retry that calls owner.continueAction with no arguments; it always
 * returns null.
 */
public final class RadioDetailsRetryAction implements UserActionContinuable {
    public final RadioDetailsProvider.RetryCallback owner;

    public RadioDetailsRetryAction(RadioDetailsProvider.RetryCallback owner) {
        this.owner = owner;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction();
        return null;
    }
}
