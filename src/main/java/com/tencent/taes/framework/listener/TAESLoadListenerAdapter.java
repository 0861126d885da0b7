/*
 * Gives an empty success and a logging failure, so a subclass overrides only onSuccess when errors
 * need no more than a log line.
 */
package com.tencent.taes.framework.listener;

import com.tencent.taes.Log;

/** A load listener that needs only what it overrides; a failure is logged. */
public abstract class TAESLoadListenerAdapter<T> implements TAESLoadListener<T> {

    @Override
    public void onSuccess(T api) throws Exception {
    }

    @Override
    public void onFail(int code, String msg) {
        Log.e("TAESLoadListener", "load failed: " + code + " " + msg);
    }
}
