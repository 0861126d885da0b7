/*
 * Continuing the user action resumes the wrapped Callback, and the method returns null instead of
 * a Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class ReleaseOnContinueA implements UserActionContinuable {
  @Override
  public final Disposable continueUserAction() {
    callback.resume();
    return null;
  }

  public ReleaseOnContinueA(Callback callback) {
    this.callback = callback;
  }

  public final Callback callback;
}
