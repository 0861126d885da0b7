/*
 * Lets a FlowHistoryVM.CallbackT be resumed as a user action: continueUserAction calls its
 * onAction without arguments and always returns null rather than a Disposable.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * UserAction回调
 */
public final class HistoryVmUserActionCallbackT
        implements UserActionContinuable {

    public final FlowHistoryVM.CallbackT vmCallbackT;

    public HistoryVmUserActionCallbackT(FlowHistoryVM.CallbackT callbackT) {
        this.vmCallbackT = callbackT;
    }
    @Override
    public final Disposable continueUserAction() {
        vmCallbackT.onAction();

        return null;
    }
}
