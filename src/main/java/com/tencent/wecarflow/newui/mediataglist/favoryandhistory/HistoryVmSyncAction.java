/*
 * Wraps one FlowHistoryVM sync target for a resumable user action: each continueUserAction call
 * runs target.execute() once and returns null instead of a Disposable.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * 继续用户操作时，执行FlowHistoryVM中对应的回调
 */
public final class HistoryVmSyncAction implements UserActionContinuable {

    public final FlowHistoryVM.HistoryVmSyncTarget target;

    public HistoryVmSyncAction(FlowHistoryVM.HistoryVmSyncTarget target) {
        this.target = target;
    }

    @Override
    public final Disposable continueUserAction() {
        target.execute();
        return null;
    }
}
