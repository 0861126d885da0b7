package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

/**
 * Deferred podcast play that calls owner.continueAction with no arguments; it always returns null.
 */
public final class PodcastPlayerPlayAction implements UserActionContinuable {
    public final PodcastPlayerProvider.PlayCallback owner;

    public PodcastPlayerPlayAction(PodcastPlayerProvider.PlayCallback owner) {
        this.owner = owner;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction();
        return null;
    }
}
