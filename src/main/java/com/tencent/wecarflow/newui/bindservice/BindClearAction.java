package com.tencent.wecarflow.newui.bindservice;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * Repeats a service list request that takes no arguments when the user action resumes.
 */
public final class BindClearAction implements UserActionContinuable {

    public final FlowBindServiceVM.ServiceListRequest viewModel;

    public BindClearAction(FlowBindServiceVM.ServiceListRequest acceptDefaultArgAcceptLastParam) {
        viewModel = acceptDefaultArgAcceptLastParam;
    }

    @Override public final Disposable continueUserAction() {
        viewModel.execute();
        return null;
    }
}
