/*
 * Deferred user action that keeps a broadcast view and a Pair, both final, and on continuation
 * hands that Pair to the view's retryListLoad.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.util.Pair;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * 继续用户操作时，将保存的Pair交给广播历史页处理
 */
public final class FlowHistoryBroadcastPairAction implements UserActionContinuable {

    public final FlowHistoryBroadcastView broadcastView;
    public final Pair pair;

    public FlowHistoryBroadcastPairAction(FlowHistoryBroadcastView broadcastView, Pair pair) {
        this.broadcastView = broadcastView;
        this.pair = pair;
    }

    @Override
    public final Disposable continueUserAction() {
        broadcastView.retryListLoad(pair);
        // Returns null, so the caller has no Disposable to dispose for this action.
        return null;
    }
}
