/*
 * Stores the list, source info, callback and state listener of one loadAndPlay call on a
 * RadioContinueStrategy so that continueUserAction can repeat it unchanged after a login.
 */
package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.List;

public final class PlaylistPlayAction implements UserActionContinuable {
    public final ResultCallback callback;
    public final List mediaList;
    public final RadioContinueStrategy strategy;
    public final ContinueStrategy.StateListener stateListener;
    public final String source;

    public PlaylistPlayAction(RadioContinueStrategy playlistContinueStrategy, List list, String source, ResultCallback resultCallback, ContinueStrategy.StateListener stateListener) {
        this.strategy = playlistContinueStrategy;
        this.mediaList = list;
        this.source = source;
        this.callback = resultCallback;
        this.stateListener = stateListener;
    }

    @Override
    public Disposable continueUserAction() {
        this.strategy.loadAndPlay(this.mediaList, this.source, this.callback, this.stateListener);
        // Returns null; nothing is handed back for the caller to dispose.
        return null;
    }
}
