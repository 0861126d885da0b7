/*
 * Captures the album, callback and state listener of one loadAndPlayBroadcast call so that
 * continueUserAction can repeat the schedule request and playback on the same strategy after a
 * login completes.
 */
package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BroadcastPlayAction implements UserActionContinuable {
    public final BaseAlbumBean album;
    public final ResultCallback callback;
    public final ContinueStrategy.StateListener stateListener;
    public final BroadcastContinueStrategy strategy;

    public BroadcastPlayAction(BroadcastContinueStrategy broadcastContinueStrategy, BaseAlbumBean baseAlbumBean, ResultCallback resultCallback, ContinueStrategy.StateListener stateListener) {
        this.strategy = broadcastContinueStrategy;
        this.album = baseAlbumBean;
        this.callback = resultCallback;
        this.stateListener = stateListener;
    }

    @Override
    public Disposable continueUserAction() {
        this.strategy.loadAndPlayBroadcast(this.album, this.callback, this.stateListener);
        // Returns null; the repeated request's subscription is not handed back.
        return null;
    }
}
