/*
 * Stores the arguments of a playlist load so the load can run later through UserActionContinuable,
 * then passes them unchanged to PlayListManager.loadMusicPlaylist.
 */
package com.tencent.wecarflow.playback2;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.utils.UserActionContinuable;

public final class AlbumContinueAction implements UserActionContinuable {
    public final PlayListManager album;
    public final BaseAlbumBean albumBean;
    public final LoadCallback loadCallback;
    public final boolean keepState;

    public AlbumContinueAction(PlayListManager callback, BaseAlbumBean bean, LoadCallback listener, boolean keep) {
        album = callback;
        albumBean = bean;
        loadCallback = listener;
        keepState = keep;
    }

    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        album.loadMusicPlaylist(albumBean, loadCallback, keepState);
        // The load starts directly, and no Disposable is handed back, so the caller gets nothing
        // to cancel.
        return null;
    }
}
