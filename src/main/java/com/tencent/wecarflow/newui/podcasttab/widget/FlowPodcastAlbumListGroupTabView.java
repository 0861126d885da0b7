/*
 * A FlowTabView whose only change is the tab label it creates for each tab. Every label is a
 * FlowPodcastAlbumGroupTabText, which gives these tabs their own layout, headline or subhead text
 * size, and underline handling.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.widget.FlowTabText;
import com.tencent.wecarflow.newui.widget.FlowTabView;

/**
 * @desc: 单列播客Tab
 */
public class FlowPodcastAlbumListGroupTabView extends FlowTabView {
    public FlowPodcastAlbumListGroupTabView(@NonNull Context context) {
        super(context);
    }

    public FlowPodcastAlbumListGroupTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowPodcastAlbumListGroupTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return 创建一个FlowTabText对象
     */
    @Override
    protected FlowTabText createTabText(Context context) {
        // Called by the base tab view whenever it needs a label.
        return new FlowPodcastAlbumGroupTabText(context);
    }
}
