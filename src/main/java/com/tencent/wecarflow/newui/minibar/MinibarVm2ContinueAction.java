/*
 * Captures a content ID with its callback so a paused user action can resume; continueUserAction
 * forwards the ID to onUserActionContinued.
 */
package com.tencent.wecarflow.newui.minibar;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.UserActionContinuable;

public final class MinibarVm2ContinueAction implements UserActionContinuable {
    public final FlowMinibarVM$2 callback;
    public final FlowContentID contentId;

    public MinibarVm2ContinueAction(FlowMinibarVM$2 callback, FlowContentID contentId) {
        this.callback = callback;
        this.contentId = contentId;
    }

    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        // The ID is forwarded inline on the calling thread, and the method hands back null rather
        // than a Disposable.
        this.callback.onUserActionContinued(this.contentId);
        return null;
    }
}
