/*
 * Deferred user action that, when continued, reloads one bind-service item through the view model
 * using the stored id, and returns null rather than a Disposable.
 */
package com.tencent.wecarflow.newui.bindservice;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BindSingleAction implements UserActionContinuable {

    public final FlowBindServiceVM viewModel;

    public final int serviceId;

    public BindSingleAction(FlowBindServiceVM acceptDefaultArgAcceptLastParam, int id) {
        viewModel = acceptDefaultArgAcceptLastParam;
        this.serviceId = id;
    }

    @Override public final Disposable continueUserAction() {
        viewModel.loadBindServiceItem(serviceId);
        return null;
    }
}
