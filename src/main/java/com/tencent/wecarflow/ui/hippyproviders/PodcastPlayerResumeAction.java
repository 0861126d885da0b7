package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

/**
 * Deferred podcast resume that calls owner.continueAction with no arguments; it always returns
 * null.
 */
public final class PodcastPlayerResumeAction implements UserActionContinuable {
    public final PodcastPlayerProvider.ResumeCallback owner;

    public PodcastPlayerResumeAction(PodcastPlayerProvider.ResumeCallback owner) {
        this.owner = owner;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction();
        return null;
    }
}
