/*
 * Holds the owner, index, flag and promise of a history delete request so that continueUserAction
 * can repeat that exact delete call on the owner later.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class HistoryIndexedActionCallback implements UserActionContinuable {
    public final HistoryDeleteAction owner;
    public final int index;
    public final boolean flag;
    public final Promise promise;

    public HistoryIndexedActionCallback(HistoryDeleteAction owner, int index, boolean flag, Promise promise) {
        this.owner = owner;
        this.index = index;
        this.flag = flag;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.owner.delete(this.index, this.flag, this.promise);
        // No disposable is returned, so nothing from the repeated delete can be cancelled through
        // this callback.
        return null;
    }
}
