package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

/**
 * Deferred podcast retry that calls owner.continueAction with no arguments; it always returns
 * null.
 */
public final class PodcastPlayerRetryAction implements UserActionContinuable {
    public final PodcastPlayerProvider.RetryCallback owner;

    public PodcastPlayerRetryAction(PodcastPlayerProvider.RetryCallback owner) {
        this.owner = owner;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction();
        return null;
    }
}
