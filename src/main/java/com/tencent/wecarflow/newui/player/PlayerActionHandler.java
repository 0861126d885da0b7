/*
 * Adapts a FlowBroadcastPlayerVM.ActionListener to UserActionContinuable: continuing the user
 * action calls onAction with the autoPlay flag fixed at construction, and returns null instead of
 * a Disposable.
 */
package com.tencent.wecarflow.newui.player;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class PlayerActionHandler implements UserActionContinuable {

    public final FlowBroadcastPlayerVM.ActionListener listener;

    public final boolean autoPlay;

    public PlayerActionHandler(FlowBroadcastPlayerVM.ActionListener listener, boolean autoPlay) {
        this.listener = listener;
        this.autoPlay = autoPlay;
    }

    @Override
    public final Disposable continueUserAction() {
        listener.onAction(autoPlay);
        return null;
    }
}
