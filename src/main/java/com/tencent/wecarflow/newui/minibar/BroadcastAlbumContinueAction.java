/*
 * Defers a user action on a broadcast album: the album info is captured at construction and handed
 * to the stored callback's onUserActionContinued once continueUserAction is called.
 */
package com.tencent.wecarflow.newui.minibar;

import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.utils.UserActionContinuable;

public final class BroadcastAlbumContinueAction implements UserActionContinuable {
    public final FlowMinibarVM$10 callback;
    public final FlowBroadcastAlbumInfo albumInfo;

    public BroadcastAlbumContinueAction(FlowMinibarVM$10 callback, FlowBroadcastAlbumInfo albumInfo) {
        this.callback = callback;
        this.albumInfo = albumInfo;
    }

    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        // The callback runs synchronously on the caller's thread, and null is returned, so the
        // caller gets no Disposable to track.
        this.callback.onUserActionContinued(this.albumInfo);
        return null;
    }
}
