/*
 * Packages a content id with its content callback as a deferred user action, so the callback can
 * be rerun later for that same id through continueUserAction.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

public final class MinibarFlowContentAction implements UserActionContinuable {
    public final MinibarJsDataProvider.ContentCallback owner;
    public final FlowContentID contentId;

    public MinibarFlowContentAction(MinibarJsDataProvider.ContentCallback owner, FlowContentID contentId) {
        this.owner = owner;
        this.contentId = contentId;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction(this.contentId);
        // Returns null, so no Disposable comes back for the caller to track.
        return null;
    }
}
