/*
 * Keeps a media list, callback and state listener so that continueUserAction can rerun
 * continueMixedPlayAsync on the same MixedContinueStrategy after a login.
 */
package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.List;

public final class ListPlayAction implements UserActionContinuable {
    public final ResultCallback callback;
    public final MixedContinueStrategy strategy;
    public final ContinueStrategy.StateListener stateListener;
    public final List mediaList;

    public ListPlayAction(MixedContinueStrategy mixedContinueStrategy, List list, ResultCallback resultCallback, ContinueStrategy.StateListener stateListener) {
        this.strategy = mixedContinueStrategy;
        this.mediaList = list;
        this.callback = resultCallback;
        this.stateListener = stateListener;
    }

    @Override
    public Disposable continueUserAction() {
        this.strategy.continueMixedPlayAsync(this.mediaList, this.callback, this.stateListener);
        // Returns null instead of a Disposable for the repeated call.
        return null;
    }
}
