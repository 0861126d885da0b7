/*
 * Renders one song row that shows title, author, cover, VIP and quality badges, and a right-hand
 * area. The right-hand area holds either a selection check box or a play-state animation and an
 * "add next" icon. The owning list configures each row through the setters during binding. The row
 * also acts as an AccessProvider: it exposes two accessibility nodes (the row body and the
 * add-next icon). It tells its registered AccessListener to rebuild them when the row's index
 * changes. Selection mode and normal mode swap visibility between the selector card and the right
 * icon container, so whichever setter was called last decides which one shows.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.resources.SkinResources;
import app.skin.util.SkinThemeConfigUtils;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowSongItem extends ConstraintLayout implements AccessProvider {

    private FlowTextView titleText;
    private FlowTextView authorText;
    private ImageView vipTag;
    private ImageView qualityTag;
    private CardView selectorCard;
    private ImageView selectIcon;
    private ImageView unselectIcon;
    private ImageView songImage;
    private ConstraintLayout rightIconContainer;
    private WaveAnimView playStatusIcon;
    private ImageView addNextIcon;
    /**
     * Mirrors the check box state last set by setItemSelected. Click handlers toggle it by reading
     * getItemSelected.
     */
    boolean itemSelected;
    private AccessProvider.AccessListener updateListener;
    private String tabTag = "";
    private Drawable defaultDrawable;
    /**
     * Theme for which defaultDrawable was last fetched: -1 means none yet, 1 means day theme, 0
     * means any other theme.
     */
    private int themeMode = -1;
    private View rootView;

    public FlowSongItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlowSongItem(@NonNull Context context, String tabTag) {
        super(context);
        this.tabTag = tabTag;
        initViews(context);
    }

    public FlowSongItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowSongItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Position reported in the accessibility nodes, starting at -1 until setIndex is called. The
     * list passes adapter position + 1, so the first row reports 1.
     */
    private int index = -1;

    /**
     * Every node id other than 10 stays focusable. Id 10 is the add-next node built in
     * getAccessInfoList.
     */
    @Override
    public boolean isFocusable(int virtualViewId) {
        // The "add next" node is only focusable while its icon is shown
        return virtualViewId != 10 || addNextIcon.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean performNodeAction(int nodeAction, Bundle arguments) {
        return AccessDelegates.performAccessAction(this, nodeAction, arguments);
    }

    /**
     * Builds two nodes that share the current title text and index. Id 9 is tied to the row body
     * view and id 10 to the add-next icon inside the right icon container. Both lists are rebuilt
     * on each call, so they always carry the latest title.
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        String title = titleText.getText().toString();
        List<AccessItem> items = new ArrayList<>();
        items.add(
            new AccessItem(9, title, null, index, true, this,
                findViewById(R.id.song_item_body), tabTag, true));
        items.add(
            new AccessItem(10, title, null, index, addNextIcon,
                findViewById(R.id.song_item_right_icon_container), tabTag, true));
        return items;
    }

    /**
     * Inflates the layout into this ConstraintLayout itself, so every findViewById below searches
     * the row's own children. It runs from every constructor before any setter can touch the
     * fields.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_song_item, this);
        rootView = findViewById(R.id.flow_song_item_root);
        selectorCard = findViewById(R.id.song_item_selector);
        selectIcon = findViewById(R.id.song_item_select);
        unselectIcon = findViewById(R.id.song_item_unselect);
        songImage = findViewById(R.id.song_item_image);
        titleText = findViewById(R.id.song_item_title);
        authorText = findViewById(R.id.song_item_author);
        vipTag = findViewById(R.id.song_item_tag1);
        qualityTag = findViewById(R.id.song_item_tag2);
        playStatusIcon = findViewById(R.id.play_status_icon);
        addNextIcon = findViewById(R.id.add_next_icon);
        rightIconContainer = findViewById(R.id.song_item_right_icon_container);

        // A fresh row starts with no check box, no badges and no play animation. Later setters
        // reveal only what the bound song needs.
        selectorCard.setVisibility(GONE);
        vipTag.setVisibility(GONE);
        qualityTag.setVisibility(GONE);
        playStatusIcon.setVisibility(GONE);
    }

    /**
     * Leaves selection mode: hides the check box card and shows the play/add-next area instead.
     */
    public void showRightIcon() {
        selectorCard.setVisibility(GONE);
        rightIconContainer.setVisibility(VISIBLE);
    }

    public void setTitleAndAuthor(String title, String author) {
        titleText.setText(title);
        authorText.setText(author);
    }

    /**
     * The current song swaps the add-next icon for the wave animation. Every other row shows
     * add-next, so at most one row per bind pass looks "playing".
     */
    public void updatePlayStatus(boolean isPlaying, boolean isCurrentSong) {
        if (isCurrentSong) {
            addNextIcon.setVisibility(GONE);
            playStatusIcon.setVisibility(VISIBLE);
            // The wave colour is read from the skin on each call, so a theme switch is picked up
            // at the next bind.
            int color = SkinResources.getColor(R.color.flow_common_white);
            playStatusIcon.setColor(color);
            // setStop的参数与当前实际相反
            playStatusIcon.setStop(!isPlaying);
        } else {
            addNextIcon.setVisibility(VISIBLE);
            playStatusIcon.setVisibility(GONE);
        }
    }

    public void loadCover(Fragment fragment, String coverUrl) {
        FlowUIUtils.loadImage(fragment, coverUrl, songImage);
    }

    public void showAddNextIcon() {
        playStatusIcon.setVisibility(GONE);
        addNextIcon.setVisibility(VISIBLE);
    }

    /**
     * Registers two delayed exposure reports with the same song and params: one for the whole row
     * and one for the add-next icon. The two can therefore be told apart.
     */
    public void reportExposure(MusicItemData song, Map params) {
        VideoReportHelper.reportElementWithParamsDelayed(getClass(), rootView, song, params);
        VideoReportHelper.reportElementWithParamsDelayed(getClass(), addNextIcon, song, params);
    }

    /**
     * Each known quality maps to its own badge drawable and makes the badge visible.
     */
    public void setQualityTag(FlowMusicEnum.FlowSongQuality songQuality) {
        switch (songQuality) {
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
            // Any quality without a matching case, including a plain one, hides the badge rather
            // than leaving the previous row's image behind.
            default:
                qualityTag.setVisibility(GONE);
                break;
        }
    }

    public void setVipTag(boolean isVipOnly) {
        if (isVipOnly) {
            vipTag.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_vip));
            vipTag.setVisibility(VISIBLE);
        } else {
            vipTag.setVisibility(GONE);
        }
    }

    public boolean getItemSelected() {
        return itemSelected;
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        updateListener = listener;
    }

    /*
     * 设置默认封面图片
     */
    public void setDefaultImage(@DrawableRes int resId) {
        // The drawable is fetched only when the theme differs from the one cached in themeMode.
        // Repeated binds under one theme reuse the cached drawable, whatever resId is passed. For
        // example, three binds in day theme fetch once, and a switch to night fetches once more.
        if (SkinThemeConfigUtils.isDayThemeCurrent()) {
            if (themeMode != 1) {
                defaultDrawable = SkinResources.getDrawable(resId);
                themeMode = 1;
            }
        } else {
            if (themeMode != 0) {
                defaultDrawable = SkinResources.getDrawable(resId);
                themeMode = 0;
            }
        }
        // The placeholder is set as the background, so a cover later loaded as the image
        // foreground draws over it.
        songImage.setBackground(defaultDrawable);
    }

    public void setDisabled(boolean isDisabled) {
        // Dims the whole row to 30% opacity when disabled. Clicks are not blocked here.
        rootView.setAlpha(isDisabled ? 0.3f : 1);
    }

    /**
     * Returns early on an unchanged index, so rebinding the same position does not make the
     * listener rebuild nodes.
     */
    public void setIndex(int index) {
        if (this.index == index) {
            return;
        }
        this.index = index;
        if (updateListener != null) {
            updateListener.onAccessChanged();
        } else {
            LogUtils.info("FlowSongItem", "mForceUpdateListener is null.");
        }
    }

    /**
     * Entering selection mode always shows the selector card and hides the right icon container,
     * whether the row is checked or not.
     */
    public void setItemSelected(boolean selected) {
        itemSelected = selected;
        if (selected) {
            selectIcon.setVisibility(VISIBLE);
            unselectIcon.setVisibility(GONE);
        } else {
            selectIcon.setVisibility(GONE);
            unselectIcon.setVisibility(VISIBLE);
        }
        selectorCard.setVisibility(VISIBLE);
        rightIconContainer.setVisibility(GONE);
    }

    public void setOnCheckBoxClickListener(OnClickListener listener) {
        selectorCard.setOnClickListener(listener);
    }

    public void setOnNextClickListener(OnClickListener listener) {
        addNextIcon.setOnClickListener(listener);
    }
}
