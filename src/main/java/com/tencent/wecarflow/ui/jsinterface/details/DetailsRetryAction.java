/*
 * Stores an index and promise and, when the user action is continued, calls
 * SingerAlbumInterface.retryRequest with them.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class DetailsRetryAction implements UserActionContinuable {
  /**
   * Returns null, so the caller gets no Disposable for the retried request.
   */
  @Override
  public final Disposable continueUserAction() {
    owner.retryRequest(index, promise);
    return null;
  }

  public DetailsRetryAction(SingerAlbumInterface owner, Integer index, Promise promise) {
    this.owner = owner;
    this.index = index;
    this.promise = promise;
  }

  public final SingerAlbumInterface owner;
  public final Integer index;
  public final Promise promise;
}
