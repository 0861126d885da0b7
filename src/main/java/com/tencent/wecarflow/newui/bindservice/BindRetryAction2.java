/*
 * Deferred user action that holds a view model and three ints, and passes the ints unchanged, in
 * constructor order, to unbindService when continued.
 */
package com.tencent.wecarflow.newui.bindservice;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BindRetryAction2 implements UserActionContinuable {

    public final FlowBindServiceVM viewModel;

    public final int firstArg;

    public final int secondArg;

    public final int thirdArg;

    public BindRetryAction2(FlowBindServiceVM acceptDefaultArgAcceptLastParam,
                            int serviceId, int bindState, int errorCode) {
        viewModel = acceptDefaultArgAcceptLastParam;
        firstArg = serviceId;
        secondArg = bindState;
        thirdArg = errorCode;
    }

    /**
     * Runs the stored call and returns null, so the caller gets no Disposable to track or cancel.
     */
    @Override public final Disposable continueUserAction() {
        viewModel.unbindService(firstArg, secondArg, thirdArg);
        return null;
    }
}
