package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

/**
 * Deferred podcast next that calls owner.continueAction with no arguments; it always returns null.
 */
public final class PodcastPlayerNextAction implements UserActionContinuable {
    public final PodcastPlayerProvider.NextCallback owner;

    public PodcastPlayerNextAction(PodcastPlayerProvider.NextCallback owner) {
        this.owner = owner;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction();
        return null;
    }
}
