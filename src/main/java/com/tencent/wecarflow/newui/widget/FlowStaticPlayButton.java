/*
 * Draws a play/pause button with an icon and a label and exposes it as a single accessibility
 * node. setIsPlaying switches the visuals and calls updateAccessInfo, which rebuilds the node's
 * spoken label and alternative phrases. The registered AccessListener is told to refresh both then
 * and whenever the view's visibility changes. Callers should call setIsPlaying before the node is
 * first read, since the label and phrases stay null until then.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.SkinResources;

import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowStaticPlayButton extends ConstraintLayout implements AccessProvider {

    private ImageView playIcon;
    private TextView playText;
    private String tabTag = "";
    /**
     * Alternative phrases for the node, replaced with a new list on each updateAccessInfo.
     */
    private List<String> extraTexts;
    private String displayText;
    private AccessListener accessListener;

    public FlowStaticPlayButton(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlowStaticPlayButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowStaticPlayButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public boolean isFocusable(int virtualViewId) {
        return AccessDelegates.checkAccessible(this, virtualViewId);
    }

    @Override
    public boolean performNodeAction(int nodeAction, Bundle arguments) {
        return AccessDelegates.performAccessAction(this, nodeAction, arguments);
    }

    /**
     * Returns one node with id 0 and index -1 that uses this view for both view arguments. It
     * carries the label and phrases from the last updateAccessInfo.
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> items = new ArrayList<>();
        items.add(new AccessItem(
            0,
            displayText,
            extraTexts,
            -1,
            false,
            this,
            this,
            tabTag,
            true
            ));
        return items;
    }

    /**
     * A playing state gives a pause label with one alternate phrase, and any other state a play
     * label with three. The listener is notified afterwards so the node is rebuilt with the new
     * texts.
     */
    public void updateAccessInfo(boolean isPlaying) {
        extraTexts = new ArrayList<>();
        if (isPlaying) {
            displayText = "暂停";
            extraTexts.add("暂停播放");
        } else {
            displayText = "播放";
            extraTexts.add("播放全部");
            extraTexts.add("全部播放");
            extraTexts.add("播放歌曲");
        }
        if (accessListener != null) {
            accessListener.onAccessChanged();
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_static_play_button, this);
        playIcon = findViewById(R.id.play_button_icon);
        playText = findViewById(R.id.play_button_text);
    }

    /**
     * Any visibility change, including a parent's, asks the listener to refresh, so hidden buttons
     * can be dropped from the node list.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.info("FlowStaticPlayButton", "in onVisibilityChanged, mTabTag:" + tabTag + " ,visibility:" + visibility);
        if (accessListener != null) {
            accessListener.onAccessChanged();
        }
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        accessListener = listener;
    }

    /**
     * Updates the visible text and icon first, then the accessibility texts, so both always
     * describe the same state.
     */
    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            playText.setText(R.string.details_pause);
            playIcon.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_detail_pause_icon));
        } else {
            playText.setText(R.string.details_play);
            playIcon.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_detail_play_icon));
        }
        updateAccessInfo(isPlaying);
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }
}
