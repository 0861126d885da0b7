/*
 * Reuses the podcast detail list item from the detail-page package, changing only the layout it
 * supplies through getLayoutId, which returns flow_detail_podcast_item.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.ui.R;

/**
 * 电台详情item
 */
public class FlowPodcastDetailListItem extends com.tencent.wecarflow.newui.detailpage.podcast.widget.FlowPodcastDetailListItem {

    public FlowPodcastDetailListItem(@NonNull Context context) {
        super(context);
    }

    public FlowPodcastDetailListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowPodcastDetailListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.flow_detail_podcast_item;
    }
}
