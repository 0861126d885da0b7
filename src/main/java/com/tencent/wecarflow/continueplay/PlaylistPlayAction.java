package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.b_2;

import java.util.List;

/**
 * Captures the list, source info and listeners of a playlist load so it can be repeated after the
 * user resolves a login prompt.
 */
public final class PlaylistPlayAction implements UserActionContinuable {
    public final ResultCallback callback;
    public final List mediaList;
    public final PlaylistContinueStrategy strategy;
    public final ContinueStrategy.StateListener stateListener;
    public final String source;

    public PlaylistPlayAction(PlaylistContinueStrategy playlistContinueStrategy, List list, String str, ResultCallback resultCallback, ContinueStrategy.StateListener stateListener) {
        this.strategy = playlistContinueStrategy;
        this.mediaList = list;
        this.source = str;
        this.callback = resultCallback;
        this.stateListener = stateListener;
    }

    @Override
    public b_2 continueUserAction() {
        this.strategy.loadPlaylist(this.mediaList, this.source, this.callback, this.stateListener);
        return null;
    }
}
