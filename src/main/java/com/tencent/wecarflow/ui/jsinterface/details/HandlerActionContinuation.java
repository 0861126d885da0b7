/*
 * Holds a DetailsMixedFlowInterface so a deferred user action can resume by calling its reload.
 * continueUserAction returns null, leaving the caller no disposable to manage.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class HandlerActionContinuation implements UserActionContinuable {
    public final DetailsMixedFlowInterface mixedFlowInterface;

    public HandlerActionContinuation(DetailsMixedFlowInterface detailsMixedFlowInterface) {
        this.mixedFlowInterface = detailsMixedFlowInterface;
    }

    @Override
    public final Disposable continueUserAction() {
        this.mixedFlowInterface.reload();
        return null;
    }
}
