/*
 * Captures a list, callback, state listener and index so that continueUserAction can call
 * loadSongsAndPlay on the same SceneRadioContinueStrategy again after a login; the index comes
 * last both in the constructor and in that call.
 */
package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.List;

public final class SeekPlayAction implements UserActionContinuable {
    public final ResultCallback callback;
    public final int index;
    public final List mediaList;
    public final SceneRadioContinueStrategy strategy;
    public final ContinueStrategy.StateListener stateListener;

    public SeekPlayAction(SceneRadioContinueStrategy seekContinueStrategy, List list, ResultCallback resultCallback, ContinueStrategy.StateListener stateListener, int index) {
        this.strategy = seekContinueStrategy;
        this.mediaList = list;
        this.callback = resultCallback;
        this.stateListener = stateListener;
        this.index = index;
    }

    @Override
    public Disposable continueUserAction() {
        this.strategy.loadSongsAndPlay(this.mediaList, this.callback, this.stateListener, this.index);
        // Returns null rather than a Disposable, so the repeated call cannot be cancelled through
        // this action.
        return null;
    }
}
