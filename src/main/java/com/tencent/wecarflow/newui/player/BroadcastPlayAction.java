/*
 * Defers a broadcast play request: it holds a playback controller and an auto-play flag. When the
 * user action is continued, it calls play on that controller with the flag and returns no
 * Disposable.
 */
package com.tencent.wecarflow.newui.player;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BroadcastPlayAction implements UserActionContinuable {

    public final FlowBroadcastPlayerVM.PlaybackController target;
    public final boolean autoPlay;

    public BroadcastPlayAction(FlowBroadcastPlayerVM.PlaybackController target, boolean autoPlay) {
        this.target = target;
        this.autoPlay = autoPlay;
    }

    @Override
    public final Disposable continueUserAction() {
        target.play(autoPlay);
        return null;
    }
}
