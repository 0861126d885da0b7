/*
 * Continuation that reloads the registration info for bindId on the given view model when a user
 * action resumes after an error.
 */
package com.tencent.wecarflow.newui.bindservice;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BindRetryAction implements UserActionContinuable {

    public final FlowBindServiceVM vm;
    public final int bindId;

    public BindRetryAction(FlowBindServiceVM vm, int bindId) {
        this.vm = vm;
        this.bindId = bindId;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        vm.loadBindServiceRegInfo(bindId);
        return null;
    }
}
