/*
 * Adapts the singer item view to FlowMusicCard so FlowMusicRecommendCardLine can put it in a row
 * when singerStyle is 2. Styled cover loading, the card and play click listeners, playing state
 * and the subtitle are forwarded to FlowSingerItem. Most other setters have empty bodies. setIndex
 * is not declared here, so FlowSingerItem supplies it.
 */
package com.tencent.wecarflow.newui.musictab.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.newui.widget.FlowSingerItem;

public class FlowSingerCard extends FlowSingerItem implements FlowMusicCard {

    public FlowSingerCard(@NonNull Context context) {
        this(context, null);
    }

    public FlowSingerCard(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowSingerCard(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setInfoTexts(String text1, String text2, String text3) {
        // NO-OP
    }

    @Override
    public void loadCoverByStyle(Fragment fragment, String imgUrl) {
        // This is the only method here that loads a cover image; loadCover ignores its arguments,
        // so singer cards get their image only through loadCoverByStyle.
        super.loadCover2(fragment, imgUrl);
    }

    @Override
    public void loadIcon(Fragment fragment, String imgUrl) {
        // NO-OP
    }

    @Override
    public void hidePlayCard() {
        // NO-OP
    }

    @Override
    public void loadCover(Fragment fragment, String imgUrl) {
        // NO-OP
    }

    @Override
    public void setCoverHeight(int coverHeight) {
        // NO-OP
    }

    @Override
    public void setDefaultCover(int res) {
        // NO-OP
    }

    @Override
    public void setDefaultIcon(int res) {
        // NO-OP
    }

    @Override
    public void setDescription(String description) {
        // NO-OP
    }

    @Override
    public void setOnClickCardListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }

    @Override
    public void setOnClickPlayListener(OnClickListener listener) {
        // Play taps are handed to the item's quick-play listener.
        super.setOnQuickPlayListener(listener);
    }

    @Override
    public void setStyle(int style) {
        // NO-OP
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        super.setIsPlaying(isPlaying);
    }

    @Override
    public void setSubTitle(String subTitle) {
        // The subtitle is the text this card shows, through setBasicInfo, while setTitle is
        // ignored.
        super.setBasicInfo(subTitle);
    }

    @Override
    public void setTitle(String title) {
        // NO-OP
    }

    @Override
    public void setTitleColor(int color) {
        // NO-OP
    }

    @Override
    public void setTypeInfoTitle(String title) {
        // NO-OP
    }

    @Override
    public void setViewPlayBg(int color) {
        // NO-OP
    }
}
