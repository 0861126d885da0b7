/*
 * Deferred user action that, when continued, asks the bind-service view model to reload the full
 * service list and returns null instead of a Disposable.
 */
package com.tencent.wecarflow.newui.bindservice;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BindClearAction implements UserActionContinuable {

    public final FlowBindServiceVM viewModel;

    public BindClearAction(FlowBindServiceVM acceptDefaultArgAcceptLastParam) {
        viewModel = acceptDefaultArgAcceptLastParam;
    }

    @Override public final Disposable continueUserAction() {
        viewModel.loadBindServices();
        return null;
    }
}
