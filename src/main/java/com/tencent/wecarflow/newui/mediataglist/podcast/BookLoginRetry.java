/*
 * Adapts a book-list error consumer to the UserActionContinuable callback, so continuing it reruns
 * the book list load through that consumer's retry.
 */
package com.tencent.wecarflow.newui.mediataglist.podcast;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

// 登录完成后重新加载书单列表
public final class BookLoginRetry implements UserActionContinuable {
    public final FlowPodcastListVM.BookErrorConsumer retryTarget;

    public BookLoginRetry(FlowPodcastListVM.BookErrorConsumer that) {
        this.retryTarget = that;
    }

    @Override // com.tencent.wecarflow.utils.UserActionContinuable
    public final Disposable continueUserAction() {
        final FlowPodcastListVM.BookErrorConsumer bookErrorConsumer = this.retryTarget;
        // Returns null: the reload adds its own subscription to the view model's disposables, so
        // there is nothing to hand back.
        bookErrorConsumer.retry();
        return null;
    }
}
