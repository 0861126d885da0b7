/*
 * Captures an item index, page offset and promise so that continuing the user action re-runs
 * SingerDetailInterface.reloadDetail with exactly those values.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class DetailsPageRetryAction implements UserActionContinuable {
  /**
   * Returns null, so the caller gets no Disposable for the reload.
   */
  @Override
  public final Disposable continueUserAction() {
    owner.reloadDetail(itemIndex, pageOffset, promise);
    return null;
  }

  public DetailsPageRetryAction(SingerDetailInterface owner, Integer itemIndex, Integer pageOffset, Promise promise) {
    this.owner = owner;
    this.itemIndex = itemIndex;
    this.pageOffset = pageOffset;
    this.promise = promise;
  }

  public final SingerDetailInterface owner;
  /**
   * Index and offset are boxed Integers and are forwarded unchanged.
   */
  public final Integer itemIndex;
  public final Integer pageOffset;
  public final Promise promise;
}
