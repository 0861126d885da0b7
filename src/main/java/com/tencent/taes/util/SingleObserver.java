/*
 * Base RxJava 2 observer for callers that care only about some callbacks: they subclass it and
 * override those, while any error still gets logged.
 */
package com.tencent.taes.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An observer whose callbacks do nothing unless overridden; errors are logged. */
public class SingleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Logs only the message, not the stack trace.
        Log.e("SingleObserver", "error: " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
