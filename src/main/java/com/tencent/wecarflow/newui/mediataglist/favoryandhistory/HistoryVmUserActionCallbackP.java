/*
 * Adapts a FlowHistoryVM.CallbackP to UserActionContinuable: continuing the action calls its
 * onAction with no arguments and returns null, so there is no Disposable to dispose.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * UserAction回调
 */
public final class HistoryVmUserActionCallbackP
        implements UserActionContinuable {

    public final FlowHistoryVM.CallbackP vmCallbackP;

    public HistoryVmUserActionCallbackP(FlowHistoryVM.CallbackP callbackP) {
        this.vmCallbackP = callbackP;
    }
    @Override
    public final Disposable continueUserAction() {
        vmCallbackP.onAction();

        return null;
    }
}
