/*
 * Holds a podcast view and its load state pair so a load can be retried after re-login. Continuing
 * the action passes the pair to retryHistoryLoadPublic, which reloads favorite podcasts using the
 * pair's first value as the refresh flag, then returns null.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.util.Pair;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * UserAction回调
 */
public final class PodcastUserActionCallback implements UserActionContinuable {
    public final Pair podcastPair;
    public final FlowHistoryPodcastView podcastView;

    public PodcastUserActionCallback(
            FlowHistoryPodcastView podcastView,
            Pair stateDataPair
    ) {
        this.podcastView = podcastView;
        this.podcastPair = stateDataPair;
    }

    @Override
    public final Disposable continueUserAction() {
        podcastView.retryHistoryLoadPublic(podcastPair);
        return null;
    }
}
