/*
 * Wraps a Runnable as a continuable user action. Continuing runs it synchronously on the calling
 * thread and returns no Disposable to track.
 */
package com.tencent.wecarflow.newui.player;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class RunnableAction implements UserActionContinuable {

    public final Runnable action;

    public RunnableAction(Runnable action) {
        this.action = action;
    }

    @Override
    public final Disposable continueUserAction() {
        action.run();
        return null;
    }
}
