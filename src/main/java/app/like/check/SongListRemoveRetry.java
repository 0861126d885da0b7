/*
 * Resends a remove-song-list-like request with the ids, media sources, caller callback and notify
 * flag kept by its SongListRemoveCallback.
 */
package app.like.check;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class SongListRemoveRetry implements UserActionContinuable {
    final SongListRemoveCallback owner;

    SongListRemoveRetry(SongListRemoveCallback owner) {
        this.owner = owner;
    }

    @Override
    public Disposable continueUserAction() {
        return owner.manager.removeLikeSongList(owner.ids, owner.type, owner.callback, owner.notify);
    }
}
