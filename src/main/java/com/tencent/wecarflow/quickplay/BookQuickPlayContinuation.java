/*
 * Holds a book quick-play request so it can run later: continueUserAction passes the stored feed
 * item and callback to the book handler's playFeedItem and returns null, so the caller gets no
 * Disposable to cancel.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final  class BookQuickPlayContinuation implements UserActionContinuable{
  
  public final QuickPlayImpl.BookHandler presenter;
  
  public final QuickPlayFeedItem feedItem;
  
  public final IQuickPlayContract.QuickPlayCallback contract;
  
  public BookQuickPlayContinuation(QuickPlayImpl.BookHandler presenter, QuickPlayFeedItem feedItem, IQuickPlayContract.QuickPlayCallback contract) {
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
