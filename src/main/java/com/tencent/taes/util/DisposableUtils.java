package com.tencent.taes.util;

import io.reactivex.disposables.Disposable;

/** Disposes a subscription (or a composite of them) unless it is null or already disposed. */
public final class DisposableUtils {

    private DisposableUtils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
