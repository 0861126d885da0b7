/*
 * Adapts a BookDetailsProvider$7 to UserActionContinuable: continuing the paused user action calls
 * the provider's load() and returns null instead of a cancellable Disposable.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BookDetailsContinueAction7 implements UserActionContinuable {
    public final BookDetailsProvider$7 provider;

    public BookDetailsContinueAction7(BookDetailsProvider$7 provider1) {
        this.provider = provider1;
    }

    @Override
    public final Disposable continueUserAction() {
        this.provider.load();
        return null;
    }
}
