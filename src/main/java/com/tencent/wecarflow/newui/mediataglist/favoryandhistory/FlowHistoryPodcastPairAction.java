/*
 * Deferred user action that stores a podcast view and a Pair, both final, and on continuation
 * passes that Pair to the view's retryPodcastLoadPublic.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.util.Pair;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * 继续用户操作时，将保存的Pair交给播客历史页处理
 */
public final class FlowHistoryPodcastPairAction implements UserActionContinuable {

    public final FlowHistoryPodcastView podcastView;
    public final Pair pair;

    public FlowHistoryPodcastPairAction(FlowHistoryPodcastView podcastView, Pair pair) {
        this.podcastView = podcastView;
        this.pair = pair;
    }

    @Override
    public final Disposable continueUserAction() {
        podcastView.retryPodcastLoadPublic(pair);
        // Returns null, so the caller has no Disposable to dispose for this action.
        return null;
    }
}
