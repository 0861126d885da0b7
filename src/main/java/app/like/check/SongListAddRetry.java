/*
 * Resends an add-song-list-like request with the ids, media source, caller callback and notify
 * flag kept by its SongListAddCallback.
 */
package app.like.check;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class SongListAddRetry implements UserActionContinuable {
    final SongListAddCallback owner;

    SongListAddRetry(SongListAddCallback owner) {
        this.owner = owner;
    }

    @Override
    public Disposable continueUserAction() {
        return owner.manager.addLikeSongList(owner.ids, owner.type, owner.callback, owner.notify);
    }
}
