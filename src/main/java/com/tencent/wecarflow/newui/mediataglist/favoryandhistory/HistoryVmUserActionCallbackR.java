/*
 * Wraps a FlowHistoryVM.CallbackR as a UserActionContinuable; continuing the user action runs its
 * argument-free onAction and returns null instead of a Disposable.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * UserAction回调
 */
public final class HistoryVmUserActionCallbackR
        implements UserActionContinuable {

    public final FlowHistoryVM.CallbackR vmCallbackR;

    public HistoryVmUserActionCallbackR(FlowHistoryVM.CallbackR callbackR) {
        this.vmCallbackR = callbackR;
    }
    @Override
    public final Disposable continueUserAction() {
        vmCallbackR.onAction();

        return null;
    }
}
