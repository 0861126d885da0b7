/*
 * Row view for one song in a detail-page list. It inflates its own layout and exposes setters that
 * an adapter calls to fill the title, author, index, badges, duration and images. It swaps the
 * index number for a wave animation on the song that is currently playing. The showNextButton flag
 * ties together the next icon's visibility, the views reported as covered for access handling, and
 * the access items built from the title and displayed index. Access queries and actions are
 * forwarded to AccessDelegates.
 */
package com.tencent.wecarflow.newui.detailpage.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * description 详情页列表项
 */
public class FlowDetailSongItemView extends FlowAccessConstrainLayout implements AccessProvider {


    private View rootView;
    private View imageContainer;
    private ImageView songImage;
    private View rightIconContainer;
    private ImageView rightImage;
    private FlowTextView titleText;
    private FlowTextView authorText;
    private ImageView vipTag;
    private ImageView qualityTag;
    private FlowTextView indexText;
    private WaveAnimView playStatusIcon;
    private ImageView nextIcon;
    private FlowTextView durationText;

    private View maskView;

    private boolean showNextButton = true;

    private AccessListener coveredViewListener;

    public FlowDetailSongItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlowDetailSongItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowDetailSongItemView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // RecyclerView layout params make the row fill the list width and wrap its height.
        this.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.flow_detail_music_item, this);

        rootView = findViewById(R.id.detail_music_item_root);
        songImage = findViewById(R.id.song_item_image);
        rightImage = findViewById(R.id.song_item_right_image);
        rightIconContainer = findViewById(R.id.song_item_right_icon_container);
        imageContainer = findViewById(R.id.song_item_image_container);
        titleText = findViewById(R.id.song_item_title);
        authorText = findViewById(R.id.song_item_author);
        vipTag = findViewById(R.id.song_item_tag1);
        qualityTag = findViewById(R.id.song_item_tag2);
        playStatusIcon = findViewById(R.id.play_status_icon);
        nextIcon = findViewById(R.id.add_next_icon);
        indexText = findViewById(R.id.index);
        durationText = findViewById(R.id.time);
        maskView = findViewById(R.id.mask);

        // Badges and the wave icon start hidden; the setters reveal them per item.
        vipTag.setVisibility(GONE);
        qualityTag.setVisibility(GONE);
        playStatusIcon.setVisibility(GONE);
        // Runs after every child view has been found, so the access base class sees the finished
        // hierarchy.
        super.refreshAccessCommonViews();
    }


    @Override
    protected List<View> getCoveredViewList() {
        List<View> viewList = new ArrayList<>();
        viewList.add(rootView);
        if (showNextButton) {
            viewList.add(nextIcon);
            if (null != coveredViewListener) {
                coveredViewListener.onAccessChanged();
            }
        }
        return viewList;
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        coveredViewListener = listener;
    }

    public void setTitleAndAuthor(String title, String author) {
        titleText.setText(title);
        authorText.setText(author);
    }

    public void setIndex(int index, boolean currentPlay) {
        // Shows a 1-based number: index 0 displays "1". getAccessInfoList parses this text back.
        indexText.setText(String.valueOf(index + 1));
        if (currentPlay) {
            indexText.setTextColor(SkinResources.getColor(R.color.flow_common_assist_orange));
            indexText.setTypeface(null, Typeface.BOLD);
            indexText.setTextSize(getResources().getDimension(R.dimen.flow_text_size_headline));
        } else {
            indexText.setTextColor(SkinResources.getColor(R.color.flow_common_white_40));
            indexText.setTypeface(null, Typeface.NORMAL);
            indexText.setTextSize(getResources().getDimension(R.dimen.flow_text_size_body_one));
        }
    }

    /**
     * set play status mark for current playing song
     */
    public void setPlayStatus(boolean playing, boolean current) {
        // The current song hides its index and next button, shows a white wave that is stopped
        // while paused, and gets a highlighted background.
        if (current) {
            nextIcon.setVisibility(GONE);

            playStatusIcon.setVisibility(VISIBLE);
            int color = SkinResources.getColor(R.color.flow_common_white);
            playStatusIcon.setColor(color);
            playStatusIcon.setStop(!playing);

            nextIcon.setVisibility(GONE);
            maskView.setBackgroundColor(SkinResources.getColor(R.color.flow_current_song_item_bg));
            indexText.setVisibility(GONE);
        } else {
            // Non-current rows restore the index and a transparent mask. The next icon returns
            // only if the next button is enabled.
            if (showNextButton) {
                nextIcon.setVisibility(VISIBLE);
            }
            playStatusIcon.setVisibility(GONE);
            indexText.setVisibility(VISIBLE);
            maskView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Each image view's own visibility flag decides whether the same URL is loaded into it.
     */
    public void loadImages(Fragment fragment, String url) {
        if (songImage.getVisibility() == VISIBLE) {
            FlowUIUtils.loadImage(fragment, url, songImage);
        }
        if (rightImage.getVisibility() == VISIBLE) {
            FlowUIUtils.loadImage(fragment, url, rightImage);
        }
    }

    public void setQualityBadge(FlowMusicEnum.FlowSongQuality quality) {
        // HQ, SQ, HighRes, Atmos and Dobly each get their own badge; any other value hides the
        // badge. A null quality throws NullPointerException in the switch.
        switch (quality) {
            case HQ:
                qualityTag.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_hq));
                qualityTag.setVisibility(VISIBLE);
                break;
            case SQ:
                qualityTag.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_sq));
                qualityTag.setVisibility(VISIBLE);
                break;
            case HighRes:
                qualityTag.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_xq));
                qualityTag.setVisibility(VISIBLE);
                break;
            case Atmos:
                qualityTag.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_quality_atmos));
                qualityTag.setVisibility(VISIBLE);
                break;
            case Dobly:
                qualityTag.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_quality_dobly));
                qualityTag.setVisibility(VISIBLE);
                break;
            default:
                qualityTag.setVisibility(GONE);
                break;
        }
    }

    public void setVipBadge(boolean needBadge) {
        if (needBadge) {
            vipTag.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_vip));
            vipTag.setVisibility(VISIBLE);
        } else {
            vipTag.setVisibility(GONE);
        }
    }

    public void setDisabled(boolean disabled) {
        // Dimming is applied to the inner root view, not to this container.
        rootView.setAlpha(disabled ? .3f : 1f);
    }


    public void setDuration(long duration) {
        durationText.setText(CommonUtils2.formatDurationShort(duration));
    }

    @Override
    public boolean isFocusable(int focusable) {
        return AccessDelegates.checkAccessible(this, focusable);
    }

    @Override
    public boolean performNodeAction(int accessId, Bundle args) {
        return AccessDelegates.performAccessAction(this, accessId, args);
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        // Builds access items from the displayed title and the 1-based index text. setIndex must
        // have run first, or parseInt fails on a non-numeric value.
        String accessText = titleText.getText().toString();
        List<AccessItem> accessItemList = new ArrayList<AccessItem>();
        AccessItem rootView1 = new AccessItem(6, accessText, null,
            Integer.parseInt(indexText.getText().toString()), false, this, rootView, "");
        accessItemList.add(rootView1);

        // The next-button item is offered only while the button is enabled, matching
        // getCoveredViewList.
        if (showNextButton) {
            AccessItem addButton1 = new AccessItem(10, accessText, null,
                Integer.parseInt(indexText.getText().toString()), false, nextIcon, nextIcon, "");
            accessItemList.add(addButton1);
        }
        return accessItemList;
    }

    /**
     * Changes which views and access items are exposed, as well as the icon's visibility.
     */
    public void setOnNextButtonShow(boolean on) {
        showNextButton = on;
        nextIcon.setVisibility(showNextButton ? VISIBLE : GONE);
    }

    public void setOnNextClickListener(OnClickListener listener) {
        nextIcon.setOnClickListener(listener);
    }

    public void setShowLeftImage(boolean show) {
        imageContainer.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowRightImage(boolean show) {
        rightIconContainer.setVisibility(show ? VISIBLE : GONE);
    }
}
