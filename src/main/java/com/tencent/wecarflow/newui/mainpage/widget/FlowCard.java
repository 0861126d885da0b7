/*
 * Contract for a main-page card: it is attached to a host fragment and view model, exposes its
 * root view, binds recommendation items, and reports or accepts counting data.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.view.View;

import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;

public interface FlowCard {
  public void attach(FlowBaseFragment host, FlowRecommendVM vm);
  public View getView();
  public void bindData(FlowRecommendItem item, FlowBaseFragment fragment);
  public int getCardCount();
  public void setAccessBeginIndex(int index);
}
