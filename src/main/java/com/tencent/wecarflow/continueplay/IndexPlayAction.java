/*
 * Stores a media list, callback and index so that continueUserAction can call restoreSceneSongs on
 * the same SceneRadioContinueStrategy again after a login.
 */
package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.List;

public final class IndexPlayAction implements UserActionContinuable {
    public final ResultCallback callback;
    public final int index;
    public final List mediaList;
    public final SceneRadioContinueStrategy strategy;

    public IndexPlayAction(SceneRadioContinueStrategy indexContinueStrategy, List list, ResultCallback resultCallback, int index) {
        this.strategy = indexContinueStrategy;
        this.mediaList = list;
        this.callback = resultCallback;
        this.index = index;
    }

    @Override
    public Disposable continueUserAction() {
        this.strategy.restoreSceneSongs(this.mediaList, this.callback, this.index);
        // Returns null; no Disposable is exposed to the caller.
        return null;
    }
}
