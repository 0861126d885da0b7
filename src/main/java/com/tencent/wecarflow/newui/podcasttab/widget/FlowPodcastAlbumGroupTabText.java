/*
 * A FlowTabText variant for the podcast album-group tabs. It supplies its own layout and switches
 * the selected title between two text sizes. It also shows or hides the underline view when the
 * underline flag changes.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.widget.FlowTabText;
import com.tencent.wecarflow.ui.R;

public class FlowPodcastAlbumGroupTabText extends FlowTabText {
    @Override
    protected int getLayoutId() {
        // This layout replaces the base class's layout for every instance of this tab text.
        return R.layout.flow_podcast_album_group_tab_text;
    }

    public FlowPodcastAlbumGroupTabText(@NonNull Context context) {
        super(context);
    }

    public FlowPodcastAlbumGroupTabText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowPodcastAlbumGroupTabText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param on 为 true 时使用 subhead 字号，否则使用 headline 字号
     */
    @Override
    public void setNormalTextSize(boolean on) {
        if (on) {
            // getDimension returns the dimension already converted to pixels for the current
            // display.
            float textSize = getContext().getResources().getDimension(R.dimen.flow_text_size_subhead);
            selectedTitle.setTextSize(textSize);
        } else {
            float textSize = getContext().getResources().getDimension(R.dimen.flow_text_size_headline);
            selectedTitle.setTextSize(textSize);
        }
    }

    /**
     * @param show 设置是否显示下划线
     */
    @Override
    public void setShowUnderline(boolean show) {
        // The flag is stored before the null check, so it is kept even when the layout has no
        // underline view.
        this.underlineVisible = show;
        if (selectedUnderline != null) {
            // GONE rather than INVISIBLE, so a hidden underline takes no space in the layout.
            selectedUnderline.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
