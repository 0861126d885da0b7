/*
 * Holds the owner, offset, flag and promise of a history play request so that continueUserAction
 * can repeat that exact play call on the owner later.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class HistoryBooleanActionCallback implements UserActionContinuable {
    public final HistoryPlayAction owner;
    public final int offset;
    public final boolean flag;
    public final Promise promise;

    public HistoryBooleanActionCallback(HistoryPlayAction owner, int offset, boolean flag, Promise promise) {
        this.owner = owner;
        this.offset = offset;
        this.flag = flag;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.owner.play(this.offset, this.flag, this.promise);
        // No disposable is returned, so the caller has nothing to cancel for this replay.
        return null;
    }
}
