/*
 * Packages a broadcast album with its callback as a deferred user action, so whoever holds this
 * object can later rerun the callback for that same album by calling continueUserAction.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

public final class MinibarBroadcastAlbumAction implements UserActionContinuable {
    public final MinibarJsDataProvider.BroadcastAlbumCallback owner;
    public final FlowBroadcastAlbumInfo albumInfo;

    public MinibarBroadcastAlbumAction(MinibarJsDataProvider.BroadcastAlbumCallback owner, FlowBroadcastAlbumInfo flowBroadcastAlbumInfo) {
        this.owner = owner;
        this.albumInfo = flowBroadcastAlbumInfo;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction(this.albumInfo);
        // Returns null, so no Disposable comes back for the caller to track.
        return null;
    }
}
