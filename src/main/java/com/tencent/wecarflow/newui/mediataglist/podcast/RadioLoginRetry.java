/*
 * Adapts a radio-list error consumer to the UserActionContinuable callback, so continuing it
 * reruns the radio list load through that consumer's retry.
 */
package com.tencent.wecarflow.newui.mediataglist.podcast;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

// 登录完成后重新加载电台列表
public final class RadioLoginRetry implements UserActionContinuable {
    public final FlowPodcastListVM.RadioErrorConsumer retryTarget;

    public RadioLoginRetry(FlowPodcastListVM.RadioErrorConsumer that) {
        this.retryTarget = that;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        final FlowPodcastListVM.RadioErrorConsumer radioErrorConsumer = this.retryTarget;
        // Returns null afterwards: the reload adds its own subscription to the view model's
        // disposables, so there is nothing to hand back.
        radioErrorConsumer.retry();
        return null;
    }
}
