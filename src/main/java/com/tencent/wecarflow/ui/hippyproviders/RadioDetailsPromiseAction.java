package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

/**
 * Deferred radio details action that keeps the Hippy promise so the owner can settle it later;
 * continuing it always returns null.
 */
public final class RadioDetailsPromiseAction implements UserActionContinuable {
    public final RadioDetailsProvider.PromiseCallback owner;
    public final Promise promise;

    public RadioDetailsPromiseAction(RadioDetailsProvider.PromiseCallback owner, Promise promise) {
        this.owner = owner;
        this.promise = promise;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction(this.promise);
        return null;
    }
}
