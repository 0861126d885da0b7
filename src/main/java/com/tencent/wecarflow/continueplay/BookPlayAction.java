/*
 * Holds the arguments of one loadBookInfo call so that, once a login completes, continueUserAction
 * runs the same audiobook load again with the same strategy, list, source info, callback and state
 * listener.
 */
package com.tencent.wecarflow.continueplay;

import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.List;

public final class BookPlayAction implements UserActionContinuable {
    public final List mediaList;
    public final String source;
    public final ResultCallback callback;
    public final ContinueStrategy.StateListener stateListener;
    public final BookContinueStrategy strategy;

    public BookPlayAction(BookContinueStrategy bookContinueStrategy, List list, String source, ResultCallback resultCallback, ContinueStrategy.StateListener stateListener) {
        this.strategy = bookContinueStrategy;
        this.mediaList = list;
        this.source = source;
        this.callback = resultCallback;
        this.stateListener = stateListener;
    }

    @Override
    public Disposable continueUserAction() {
        this.strategy.loadBookInfo(this.mediaList, this.source, this.callback, this.stateListener);
        // No Disposable is returned; the repeated load is driven by callbacks rather than a
        // subscription.
        return null;
    }
}
