/*
 * Empty podcast-tab module that fills a slot without showing anything or reading its item.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.view.View;

import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageVM;

/**
 * 空占位 holder
 */
public class FlowPodcastPlaceholderHolder implements PodcastModule {

    private View placeholderView;

    /**
     * The view starts GONE, so it takes no layout space.
     */
    public FlowPodcastPlaceholderHolder(Context context) {
        placeholderView = new View(context);
        placeholderView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return placeholderView;
    }

    @Override
    public int getCardCount() {
        // Both the card count and the index numbering are delegated to PodcastModuleHelper with
        // this module.
        return PodcastModuleHelper.cardCountOf(this);
    }

    @Override
    public void setAccessBeginIndex(int startIndex) {
        PodcastModuleHelper.applyAccessBeginIndex(this, startIndex);
    }

    /**
     * Ignores all arguments; there is no content to fill.
     */
    @Override
    public void bind(FlowPodcastItem _item, FlowBaseFragment _pageFragment, FlowPodcastTabPageVM _viewModel) {
    }
}
