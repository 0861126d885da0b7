/*
 * Re-sends the history tab request once a blocked user action may continue, using the owning
 * callback's interface, tab index and promise, and returns no disposable.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class ContinueUserActionCallback implements UserActionContinuable {
    final TabPageCallback owner;

    /**
     * 构造函数
     *
     * @param owner 回调
     */
    ContinueUserActionCallback(TabPageCallback owner) {
        this.owner = owner;
    }

    @Override
    public Disposable continueUserAction() {
        owner.jsInterface.requestTabData(owner.tabIndex, owner.promise);
        return null;
    }
}
