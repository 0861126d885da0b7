/*
 * Holds a provider load callback and a boolean. When continueUserAction runs, it passes the
 * boolean to continueLoad and returns null, because no Disposable is created.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;

public final class ProviderContinuation implements UserActionContinuable {
    public final ProviderLoadCallback callback;
    public final boolean flag;

    public ProviderContinuation(ProviderLoadCallback providerLoadCallback, boolean flag) {
        this.callback = providerLoadCallback;
        this.flag = flag;
    }

    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        this.callback.continueLoad(this.flag);
        return null;
    }
}
