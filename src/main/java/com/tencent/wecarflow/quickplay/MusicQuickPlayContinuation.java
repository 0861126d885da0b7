/*
 * Stores a music quick-play request for later. When continueUserAction is called, the music
 * handler plays the saved feed item and reports through the saved callback. Null is returned in
 * place of a Disposable, so the started playback cannot be cancelled through it.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final  class MusicQuickPlayContinuation implements UserActionContinuable{
  
  public final QuickPlayImpl.MusicHandler presenter;
  
  public final QuickPlayFeedItem feedItem;
  
  public final IQuickPlayContract.QuickPlayCallback contract;
  
  public MusicQuickPlayContinuation(QuickPlayImpl.MusicHandler presenter, QuickPlayFeedItem feedItem, IQuickPlayContract.QuickPlayCallback contract) {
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
