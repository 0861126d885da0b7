package com.tencent.wecarflow.newui.mediataglist.mv;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

// Reloads the MV list once the interrupted user action may continue.
public final class MvListRetryAction implements UserActionContinuable {
    /**
     * Holds the view model whose list should be reloaded.
     */
    public final FlowMvListVM viewModel;

    public MvListRetryAction(FlowMvListVM viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Disposable continueUserAction() {
        viewModel.loadMvList();
        return null;
    }
}
