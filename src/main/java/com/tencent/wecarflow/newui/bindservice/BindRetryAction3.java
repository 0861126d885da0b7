/*
 * Holds the view model and the three ints of a bind attempt, fixed at construction, so
 * continueUserAction can call bindService again with exactly those values.
 */
package com.tencent.wecarflow.newui.bindservice;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * Retry handed to BizErrorHandler; it repeats the bind of (cpId, type, subType).
 */
public final class BindRetryAction3 implements UserActionContinuable {

    public final FlowBindServiceVM vm;
    public final int cpId;
    public final int type;
    public final int subType;

    public BindRetryAction3(FlowBindServiceVM vm, int cpId, int type, int subType) {
        this.vm = vm;
        this.cpId = cpId;
        this.type = type;
        this.subType = subType;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        // The call is made on whichever thread runs continueUserAction.
        vm.bindService(cpId, type, subType);
        // The request disposes through the view model, so no Disposable is returned.
        return null;
    }
}
