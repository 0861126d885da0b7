/*
 * Deferred user action that keeps a book view and a Pair, both final, and on continuation calls
 * the view's reloadFavoriteList with that same Pair.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.util.Pair;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * 继续用户操作时，将保存的Pair交给有声历史页处理
 */
public final class FlowHistoryBookShowAction implements UserActionContinuable {

    public final FlowHistoryBookView bookView;
    public final Pair pair;

    public FlowHistoryBookShowAction(FlowHistoryBookView bookView, Pair pair) {
        this.bookView = bookView;
        this.pair = pair;
    }

    @Override
    public final Disposable continueUserAction() {
        bookView.reloadFavoriteList(pair);
        // The reload happens synchronously inside this call; null is returned because no
        // Disposable is created here.
        return null;
    }
}
