/*
 * After a forced login finishes, reschedules the same song add on the main thread 800 ms later. It
 * returns no Disposable, so the scheduled retry cannot be cancelled through it.
 */
package com.tencent.wecarflow.adapt;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class LoginRetryCallback implements UserActionContinuable {

    final SongInfoCallback songInfoCallback;

    LoginRetryCallback(SongInfoCallback songInfoCallback) {
        this.songInfoCallback = songInfoCallback;
    }

    @Override
    public Disposable continueUserAction() {
        new Handler(Looper.getMainLooper()).postDelayed(new RetryAddRunnable(this), 800);
        return null;
    }
}
