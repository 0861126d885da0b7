/*
 * Deferred user action that stores a music view and a Pair, both final, and on continuation passes
 * that Pair unchanged to the view's retryRequest.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.util.Pair;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * 继续用户操作时，将保存的Pair交给音乐历史页处理
 */
public final class FlowHistoryMusicPairAction implements UserActionContinuable {

    public final FlowHistoryMusicView musicView;
    public final Pair pair;

    public FlowHistoryMusicPairAction(FlowHistoryMusicView musicView, Pair pair) {
        this.musicView = musicView;
        this.pair = pair;
    }

    @Override
    public final Disposable continueUserAction() {
        musicView.retryRequest(pair);
        // Returns null, so the caller has no Disposable to track for this action.
        return null;
    }
}
