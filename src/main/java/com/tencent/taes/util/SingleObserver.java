package com.tencent.taes.util;

import io.reactivex.disposables.Disposable;

/** A single observer whose callbacks do nothing unless overridden; errors are logged. */
public class SingleObserver<T> implements io.reactivex.SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("SingleObserver", "error: " + e.getMessage());
    }
}
