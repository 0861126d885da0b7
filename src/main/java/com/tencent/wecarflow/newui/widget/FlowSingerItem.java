/*
 * Shows one singer card with a cover, title, playing animation and quick-play button, and
 * describes it to the access layer as two items. initView inflates the layout into this view and
 * caches its children before the base class refreshes its common access views. Callers fill the
 * card through setBasicInfo, loadCover2, setIsPlaying and setIndex. Of these, only setIndex pushes
 * an update to the access listener, so that listener should be set first. Cover loading picks its
 * path by the device tier reported by the music config.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowSingerItem extends FlowAccessConstrainLayout implements AccessProvider {

    private WaveAnimView playingAnim;
    private ImageView playButton;
    private ImageView coverImage;
    private View quickPlayButton;
    private View cardBackground;
    private FlowTextView titleText;
    private View rootView;
    private AccessListener forceUpdateListener;
    private String tabTag = "";
    private int index = -1;

    public FlowSingerItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root and attaching returns the root, so rootView is this card
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_singer_round_avatar, this);
        playingAnim = findViewById(R.id.btn_playing);
        playButton = findViewById(R.id.btn_play);
        quickPlayButton = findViewById(R.id.card_btn);
        cardBackground = findViewById(R.id.card_bg);
        coverImage = findViewById(R.id.item_image);
        titleText = findViewById(R.id.line_1);

        super.refreshAccessCommonViews();
    }

    @Override
    public boolean isFocusable(int mode) {
        // In mode 4 the card is focusable only while the play button shows, which setIsPlaying
        // ties to the not-playing state; every other mode is always focusable.
        if (mode == 4) {
            return playButton.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> itemList = new ArrayList<>();
        // Both items share the title text, index and tab tag; the first passes this card and the
        // cover image, the second passes the quick-play button in both view slots.
        AccessItem titleItem = new AccessItem(7, titleText.getText().toString(), null, index, true, this,
                coverImage, tabTag, true);
        itemList.add(titleItem);
        AccessItem actionItem = new AccessItem(4, titleText.getText().toString(), null, index, false, quickPlayButton,
                quickPlayButton, tabTag, true);
        itemList.add(actionItem);

        return itemList;
    }

    public void loadCover2(Fragment fragment, String coverUrl) {
        // Advanced devices hand the quick-play button and card background to the overlay loader;
        // other devices get a fixed fallback background color and a plain image load.
        if (MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice()) {
            FlowUIUtils.loadImageWithOverlays(fragment, coverUrl, coverImage, quickPlayButton, cardBackground, true);
        } else {
            cardBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.flow_quick_play_fallback));
            FlowUIUtils.loadImageWithOptions(fragment, coverUrl, coverImage, true);
        }
    }

    public void reportExposure(FlowSingerInfo singerInfo, Map params) {
        VideoReportHelper.reportElementWithParamsDelayed(this.getClass(), rootView, singerInfo, params);
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> res = new ArrayList<>();
        res.add(coverImage);
        res.add(quickPlayButton);
        return res;
    }


    @Override
    protected List<Integer> getCoveredViewType() {
        List<Integer> res = new ArrayList<>();
        // Types pair by position with getCoveredViewList, so the cover gets 1 and the quick-play
        // button gets 0; keep both lists in the same order.
        res.add(1);
        res.add(0);

        return res;
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        forceUpdateListener = listener;
    }

    public void setBasicInfo(String titleText) {
        this.titleText.setText(titleText);
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    public void setIndex(int index) {
        // Repeated calls with the same index do nothing, so rebinding an unchanged position does
        // not trigger an access refresh.
        if (this.index != index) {
            this.index = index;
            if (null != forceUpdateListener) {
                forceUpdateListener.onAccessChanged();
            } else {
                LogUtils.info("FlowSingerItem", "mForceUpdateListener is null.");
            }
        }
    }

    public void setIsPlaying(boolean isPlaying) {
        // After each call exactly one of the playing animation and the play button is visible.
        if (isPlaying) {
            playingAnim.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            playingAnim.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOnQuickPlayListener(View.OnClickListener quickPlayListener) {
        quickPlayButton.setOnClickListener(quickPlayListener);
    }

    public FlowSingerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowSingerItem(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        return false;
    }
}
