package com.tencent.taes.util;

import io.reactivex.disposables.Disposable;

import java.util.List;

/** Disposes a subscription (or a composite of them) unless it is null or already disposed. */
public final class DisposableUtils {

    private DisposableUtils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Disposes each subscription of the list and empties it. */
    public static void dispose(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            dispose(disposable);
        }
        disposables.clear();
    }
}
