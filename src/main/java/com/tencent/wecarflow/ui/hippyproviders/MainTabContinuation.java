/*
 * Holds a main-tab load callback and a boolean. When continueUserAction runs, it passes the
 * boolean to continueLoad and returns null, because no Disposable is created.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;

public final class MainTabContinuation implements UserActionContinuable {
    public final MainTabLoadCallback callback;
    public final boolean flag;

    public MainTabContinuation(MainTabLoadCallback mainTabLoadCallback, boolean flag) {
        this.callback = mainTabLoadCallback;
        this.flag = flag;
    }

    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        this.callback.continueLoad(this.flag);
        return null;
    }
}
