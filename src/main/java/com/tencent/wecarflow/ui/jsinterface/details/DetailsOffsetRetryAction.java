/*
 * Holds the offset, count and promise of an offset-based request so that continuing the user
 * action replays it through RetryHandler.retry with those same values.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class DetailsOffsetRetryAction implements UserActionContinuable {
  /**
   * Returns null, so the caller gets no Disposable for the replayed request.
   */
  @Override
  public final Disposable continueUserAction() {
    owner.retry(offset, count, promise);
    return null;
  }

  public DetailsOffsetRetryAction(RetryHandler owner, int offset, int count, Promise promise) {
    this.owner = owner;
    this.offset = offset;
    this.count = count;
    this.promise = promise;
  }

  public final RetryHandler owner;
  public final int offset;
  public final int count;
  public final Promise promise;
}
