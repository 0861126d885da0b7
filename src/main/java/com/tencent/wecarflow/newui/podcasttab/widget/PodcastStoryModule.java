/*
 * Wraps a FlowPodcastStory view as a PodcastModule. The constructor builds the view with a top
 * margin. Binding pushes a story item's tracks and title into the view once per item instance, and
 * card count and access index calls pass straight through to it. Skin changes published by the
 * page view model make the view refresh its state.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.newui.mainpage.widget.FlowPodcastStory;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageVM;
import com.tencent.wecarflow.newui.podcasttab.utils.PodcastTabUtils;
import com.tencent.wecarflow.ui.R;

public class PodcastStoryModule implements PodcastModule {

    /**
     * Last item pushed into the view, compared by reference so that binding the same instance
     * again skips setData, bindHost and adding another skin observer.
     */
    private FlowPodcastItem boundItem;
    private FlowPodcastStory storyView;

    public PodcastStoryModule(@NonNull Context context) {
        storyView = new FlowPodcastStory(context);
        PodcastTabUtils.setTopMargin(storyView, context.getResources()
            .getDimensionPixelOffset(R.dimen.flow_podcast_mainpage_module_vertical_margin));
    }

    private void onSkinChanged(Resources resources) {
        storyView.refreshState(true);
    }

    /**
     * Story content is shown only with a presenter, a PODCAST_STORY item and at least one track; a
     * null or empty track list leaves the view as it was.
     */
    private boolean hasStoryTracks(FlowPodcastItem item, FlowBaseFragment presenter) {
        return (presenter != null && item != null && item.viewType == FlowPodcastItem.ItemViewType.PODCAST_STORY)
            && item.tracks != null && !item.tracks.isEmpty();
    }

    @Override
    public int getCardCount() {
        return storyView.getCardCount();
    }

    @Override
    public void setAccessBeginIndex(int accessBeginIndex) {
        storyView.setAccessBeginIndex(accessBeginIndex);
    }

    @Override
    public View getView() {
        return storyView;
    }

    @Override
    public void bind(final FlowPodcastItem item, FlowBaseFragment presenter, FlowPodcastTabPageVM pageVM) {
        if (hasStoryTracks(item, presenter)) {
            if (boundItem != item) {
                boundItem = item;
                storyView.setData(item.tracks, item.moduleInfo.title, presenter);
                storyView.bindHost(presenter, pageVM);
                pageVM.mSkinChanged.observe(presenter.getViewLifecycleOwner(), this::onSkinChanged);
            }
        }
    }
}
