/*
 * Packages a podcast album with its callback as a deferred user action, so whoever holds this
 * object can later rerun the callback for that same album by calling continueUserAction.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

public final class MinibarPodcastAlbumAction implements UserActionContinuable {
    public final MinibarJsDataProvider.PodcastAlbumCallback owner;
    public final FlowPodcastAlbumInfo albumInfo;

    public MinibarPodcastAlbumAction(MinibarJsDataProvider.PodcastAlbumCallback owner, FlowPodcastAlbumInfo flowPodcastAlbumInfo) {
        this.owner = owner;
        this.albumInfo = flowPodcastAlbumInfo;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction(this.albumInfo);
        // Returns null, so no Disposable comes back for the caller to track.
        return null;
    }
}
