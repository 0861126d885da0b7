/*
 * Retry callback that calls getMusicDetail again on the stored view model with the stored page
 * index and returns no disposable.
 */
package com.tencent.wecarflow.newui.detailpage.mixedflow;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class MixedflowRetryAction implements UserActionContinuable {
    public final FlowDetailMixedflowVM viewModel;
    public final int index;

    public MixedflowRetryAction(FlowDetailMixedflowVM viewModel, int index) {
        this.viewModel = viewModel;
        this.index = index;
    }

    @Override
    public final Disposable continueUserAction() {
        viewModel.getMusicDetail(index);
        return null;
    }
}
