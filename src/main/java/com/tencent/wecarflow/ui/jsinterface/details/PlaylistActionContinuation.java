/*
 * Replays a song-list details load after a user action. It keeps the SongListDetailInterface, the
 * integer request argument and the Hippy promise, and continueUserAction passes them back to
 * requestReload so the original promise is settled by the retried load.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class PlaylistActionContinuation implements UserActionContinuable {
    public final SongListDetailInterface songListInterface;
    public final Integer requestArgument;
    public final Promise promise;

    public PlaylistActionContinuation(SongListDetailInterface songListDetailInterface, Integer num, Promise promise) {
        this.songListInterface = songListDetailInterface;
        this.requestArgument = num;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.songListInterface.requestReload(this.requestArgument, this.promise);
        // Returns null, so no disposable is handed back for the reload.
        return null;
    }
}
