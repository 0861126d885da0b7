/*
 * Keeps the list, index, album and callback of one fetchMusicPlayList call on a
 * MusicContinueStrategy so that continueUserAction can repeat it, in the same argument order, once
 * a login is done.
 */
package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.List;

public final class IndexedAlbumPlayAction implements UserActionContinuable {
    public final BaseAlbumBean album;
    public final ResultCallback callback;
    public final int index;
    public final List mediaList;
    public final MusicContinueStrategy strategy;

    public IndexedAlbumPlayAction(MusicContinueStrategy indexedAlbumContinueStrategy, List list, int index, BaseAlbumBean baseAlbumBean, ResultCallback resultCallback) {
        this.strategy = indexedAlbumContinueStrategy;
        this.mediaList = list;
        this.index = index;
        this.album = baseAlbumBean;
        this.callback = resultCallback;
    }

    @Override
    public Disposable continueUserAction() {
        this.strategy.fetchMusicPlayList(this.mediaList, this.index, this.album, this.callback);
        // Returns null, so the caller gets nothing to dispose.
        return null;
    }
}
