/*
 * Reruns a news-type load after a business error has been handled. When continueUserAction is
 * called, it passes the same Hippy promise back to its owner's loadNewsTypes and returns null
 * rather than a disposable.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;
import io.reactivex.disposables.Disposable;

public final class ContinueCallback implements UserActionContinuable {
  public final NewsJsInterface owner;
  
  public final Promise promise;
  
  public ContinueCallback(NewsJsInterface owner, Promise promise) {
    this.owner = owner;
    this.promise = promise;
  }
  
  @Override
  public final Disposable continueUserAction() {
    this.owner.loadNewsTypes(this.promise);
    return null;
  }
}
