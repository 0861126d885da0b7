/*
 * Adapts a BookDetailsProvider$6 to UserActionContinuable: continuing the user action calls the
 * provider's load() and returns no Disposable, so the caller has nothing to cancel.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BookDetailsContinueAction6 implements UserActionContinuable {
    public final BookDetailsProvider$6 provider;

    public BookDetailsContinueAction6(BookDetailsProvider$6 provider1) {
        this.provider = provider1;
    }

    @Override
    public final Disposable continueUserAction() {
        this.provider.load();
        return null;
    }
}
