/*
 * Contract for a refreshable page that access actions can drive: it exposes its
 * SmartRefreshLayout, page index, refresh state and title, and accepts adapter and load listeners.
 */
package com.tencent.wecarflow.newui.access;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.newui.widget.CompletionListener;
import com.tencent.wecarflow.newui.widget.PlaybackListener;

public interface AccessibleRefreshPage {

    void setAdapterListener(PlaybackListener playbackListener);

    void setLoadListener(CompletionListener completionListener);

    SmartRefreshLayout getRefreshLayout();

    int getPageIndex();

    boolean isRefreshing();

    String getPageTitle();
}
