/*
 * Adapts a RecommendLoader to UserActionContinuable, so that continuing the user action simply
 * calls load again on that loader.
 */
package com.tencent.wecarflow.newui.mainpage;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class RecommendContinueAction implements UserActionContinuable {
    public final FlowRecommendVM.RecommendLoader loader;

    public RecommendContinueAction(FlowRecommendVM.RecommendLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Disposable continueUserAction() {
        // A null Disposable is returned, so the caller gets nothing with which to cancel the load
        // started here.
        this.loader.load();
        return null;
    }
}
