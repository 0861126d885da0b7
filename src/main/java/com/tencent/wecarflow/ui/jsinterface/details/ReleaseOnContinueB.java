/*
 * Continuing the user action calls proceed on the wrapped Listener, and the method returns null
 * instead of a Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class ReleaseOnContinueB implements UserActionContinuable {
  @Override
  public final Disposable continueUserAction() {
    callback.proceed();
    return null;
  }

  public ReleaseOnContinueB(Listener callback) {
    this.callback = callback;
  }

  public final Listener callback;
}
