/*
 * Defers a broadcast quick-play. The handler, feed item and callback are kept in final fields, and
 * continueUserAction hands the item and callback to the broadcast handler's playFeedItem. It
 * returns null, which leaves the caller nothing to dispose.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final  class BroadcastQuickPlayContinuation implements UserActionContinuable{
  
  public final QuickPlayImpl.BroadcastHandler presenter;
  
  public final QuickPlayFeedItem feedItem;
  
  public final IQuickPlayContract.QuickPlayCallback contract;
  
  public BroadcastQuickPlayContinuation(QuickPlayImpl.BroadcastHandler presenter, QuickPlayFeedItem feedItem, IQuickPlayContract.QuickPlayCallback contract) {
    this.presenter = presenter;
    this.feedItem = feedItem;
    this.contract = contract;
  }
  
  @Override
  public final Disposable continueUserAction() {
    presenter.playFeedItem(feedItem, contract);
    return null;
  }
}
