/*
 * Defers a user action on a podcast album: the album info captured at construction goes to the
 * callback's onUserActionContinued when continueUserAction runs.
 */
package com.tencent.wecarflow.newui.minibar;

import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.utils.UserActionContinuable;

public final class PodcastAlbumContinueAction implements UserActionContinuable {
    public final FlowMinibarVM$6 callback;
    public final FlowPodcastAlbumInfo albumInfo;

    public PodcastAlbumContinueAction(FlowMinibarVM$6 callback, FlowPodcastAlbumInfo albumInfo) {
        this.callback = callback;
        this.albumInfo = albumInfo;
    }

    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        // The album info is forwarded inline on the caller's thread, and null is returned instead
        // of a Disposable.
        this.callback.onUserActionContinued(this.albumInfo);
        return null;
    }
}
