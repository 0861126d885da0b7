/*
 * Wraps a FlowVideoListVM.RetryConsumer as a UserActionContinuable, so continuing the user action
 * after login calls the consumer's retry and the video list is reloaded.
 */
package com.tencent.wecarflow.newui.videolist;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/** 登录完成后重新加载视频列表 */
public final class LoginContinuation
        implements UserActionContinuable {
    public final FlowVideoListVM.RetryConsumer target;

    public LoginContinuation(FlowVideoListVM.RetryConsumer target) {
        this.target = target;
    }

    @Override
    public final Disposable continueUserAction() {
        return target.retry();
    }
}
