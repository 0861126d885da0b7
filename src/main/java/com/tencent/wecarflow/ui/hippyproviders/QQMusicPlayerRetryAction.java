package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

/**
 * Deferred music player retry that calls owner.continueAction with no arguments; it always returns
 * null.
 */
public final class QQMusicPlayerRetryAction implements UserActionContinuable {
    public final QQMusicPlayerJsDataProvider.RetryCallback owner;

    public QQMusicPlayerRetryAction(QQMusicPlayerJsDataProvider.RetryCallback owner) {
        this.owner = owner;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction();
        return null;
    }
}
