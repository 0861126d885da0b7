/*
 * Wraps one FlowHistoryVM refresh target so a paused user action can resume it: each
 * continueUserAction call runs target.execute() once and returns null, not a Disposable.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * 继续用户操作时，执行FlowHistoryVM中对应的回调
 */
public final class HistoryVmRefreshAction implements UserActionContinuable {

    public final FlowHistoryVM.HistoryVmRefreshTarget target;

    public HistoryVmRefreshAction(FlowHistoryVM.HistoryVmRefreshTarget target) {
        this.target = target;
    }

    @Override
    public final Disposable continueUserAction() {
        target.execute();
        return null;
    }
}
