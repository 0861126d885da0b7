/*
 * Holds a view model and an MV id so that a later continuation can call playMvById again;
 * FlowMvListVM hands one to BizErrorHandler when fetching play info fails.
 */
package com.tencent.wecarflow.newui.mediataglist.mv;

import com.tencent.wecarflow.bizsdk.bean.FlowMvID;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

// Retries playing the given MV once the interrupted user action may continue.
public final class MvPlayRetryAction implements UserActionContinuable {
    public final FlowMvListVM viewModel;
    public final FlowMvID mvId;

    public MvPlayRetryAction(FlowMvListVM viewModel, FlowMvID mvID) {
        this.viewModel = viewModel;
        this.mvId = mvID;
    }

    @Override
    public final Disposable continueUserAction() {
        // Returns null, because playMvById adds its own subscription to the view model's
        // disposables.
        viewModel.playMvById(mvId);
        return null;
    }
}
