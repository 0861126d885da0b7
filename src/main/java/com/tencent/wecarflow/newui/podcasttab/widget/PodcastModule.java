/*
 * Contract for a podcast tab module that supplies one view, reports its card count, accepts an
 * access begin index and binds a page item.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.view.View;

import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageVM;

public interface PodcastModule {

    int getCardCount();

    void setAccessBeginIndex(int accessBeginIndex);

    View getView();

    void bind(FlowPodcastItem item, FlowBaseFragment presenter, FlowPodcastTabPageVM pageVM);
}
