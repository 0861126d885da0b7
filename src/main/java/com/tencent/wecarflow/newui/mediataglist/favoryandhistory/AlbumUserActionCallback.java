/*
 * Defers a user action: when the action is continued, it hands the stored pair to the album view
 * callback's onAction and returns null, so the caller gets no Disposable to track.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.util.Pair;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * UserAction回调
 */
public final class AlbumUserActionCallback implements UserActionContinuable {
    public final FlowHistoryAlbumView.Callback albumViewCallback;
    public final Pair pair;

    public AlbumUserActionCallback(FlowHistoryAlbumView.Callback albumViewCallback, Pair pair) {
        this.albumViewCallback = albumViewCallback;
        this.pair = pair;
    }

    @Override
    public final Disposable continueUserAction() {
        albumViewCallback.onAction(pair);
        return null;
    }
}
