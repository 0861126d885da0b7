/*
 * Packages a content id with its play callback as a deferred user action, so the play step can be
 * rerun later for that same id through continueUserAction.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

public final class MinibarFlowContentPlayAction implements UserActionContinuable {
    public final MinibarJsDataProvider.PlayContentCallback owner;
    public final FlowContentID contentId;

    public MinibarFlowContentPlayAction(MinibarJsDataProvider.PlayContentCallback owner, FlowContentID flowContentID) {
        this.owner = owner;
        this.contentId = flowContentID;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        this.owner.continueAction(this.contentId);
        // Returns null, so no Disposable comes back for the caller to track.
        return null;
    }
}
