/*
 * Replays a fun-song list reload after a user action. continueUserAction calls
 * FunSongInterface.requestReload with the stored promise, which settles when the refetched list
 * arrives.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class FunSongActionContinuation implements UserActionContinuable {
    public final FunSongInterface funSongInterface;
    public final Promise promise;

    public FunSongActionContinuation(FunSongInterface funSongInterface, Promise promise) {
        this.funSongInterface = funSongInterface;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.funSongInterface.requestReload(this.promise);
        // Returns null, because the reload's own subscription is kept in FunSongInterface's
        // disposables.
        return null;
    }
}
