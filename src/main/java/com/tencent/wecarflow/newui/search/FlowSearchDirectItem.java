/*
 * Renders one direct search hit as a card with a cover, title, author, play state and a quick play
 * button. It exposes the card to the accessibility layer as two virtual items: the whole card and
 * the quick play button. The caller fills it through bindText and bindCover, sets its list
 * position with setIndex, and toggles playback state with setIsPlaying, which also decides whether
 * the quick play node can take focus. Index changes are pushed to the registered access listener.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchDirectInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchEnum;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索直达结果item
 */
public class FlowSearchDirectItem extends FlowAccessConstrainLayout implements AccessProvider {
    private View backgroundView;
    private ImageView coverView;
    private View quickPlayButton;
    private View maskRoot;
    private FlowTextView authorView;
    private FlowTextView titleView;
    private ImageView playButton;
    private WaveAnimView playingView;
    /**
     * Stays -1 until setIndex runs; it is used as the position of both access items.
     */
    private int currentIndex = -1;
    private AccessProvider.AccessListener accessListener;
    /**
     * Search hit this card shows; its type decides the singer flag when the cover is loaded.
     */
    private final FlowSearchDirectInfo directInfo;

    public FlowSearchDirectItem(@NonNull Context context, FlowSearchDirectInfo directInfo) {
        super(context);
        this.directInfo = directInfo;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.flow_search_direct_common_item, this);
        maskRoot = findViewById(R.id.common_card_mask_root);
        playingView = findViewById(R.id.btn_playing);
        playButton = findViewById(R.id.btn_play);
        quickPlayButton = findViewById(R.id.card_btn);
        backgroundView = findViewById(R.id.card_bg);
        SearchReportHelper.reportElementDelayed(getClass(), quickPlayButton, null);
        coverView = findViewById(R.id.song_item_image);
        titleView = findViewById(R.id.song_item_title);
        authorView = findViewById(R.id.song_item_author);
        refreshAccessCommonViews();
    }

    /**
     * Virtual node 4 can take focus only while the play button is visible; every other node is
     * always focusable, so setIsPlaying(true) takes node 4 out of focus.
     */
    @Override
    public boolean isFocusable(int virtualViewId) {
        return virtualViewId != 4
                || playButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        // The title is read from the view, so bindText must run before this is queried for the
        // spoken label to match.
        String title = titleView.getText().toString();
        List<AccessItem> accessItems = new ArrayList<>();
        accessItems.add(
            new AccessItem(7, title, null, currentIndex, true, this,
                findViewById(R.id.song_item_image), "0", true));
        // 类型4对应快捷播放按钮
        accessItems.add(
            new AccessItem(4, title,
                null, currentIndex, null, quickPlayButton, "0", true));
        return accessItems;
    }

    void bindText(String title, String subTitle) {
        titleView.setText(title);
        authorView.setText(subTitle);
    }

    public void bindCover(Fragment fragment, String coverUrl) {
        // A detached fragment has no context, so loading is skipped and the previous cover stays.
        if (fragment.getContext() == null) {
            return;
        }
        // Advanced devices load the cover with overlays on the quick play button and background,
        // treating singer hits differently; other devices get a fixed fallback background color
        // and a plain image load.
        if (MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice()) {
            FlowUIUtils.loadImageWithOverlays(fragment, coverUrl, coverView, quickPlayButton, backgroundView,
                    directInfo.type == FlowSearchEnum.MixedType.Singer);
        } else {
            backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.flow_quick_play_fallback));
            FlowUIUtils.loadImage(fragment, coverUrl, coverView);
        }
    }

    @Override
    public boolean performNodeAction(int action, Bundle args) {
        // Only action 4 does anything, by clicking the quick play button, yet true is returned for
        // every action.
        if (action == 4) {
            quickPlayButton.callOnClick();
        }
        return true;
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> list = new ArrayList<>();
        list.add(findViewById(R.id.song_item_image));
        list.add(quickPlayButton);
        return list;
    }

    @Override
    public void setAccessListener(AccessProvider.AccessListener listener) {
        this.accessListener = listener;
    }

    public void setDisabled(boolean isDisabled) {
        if (maskRoot != null) {
            // Disabled items are drawn at 30% opacity; without a mask root the call has no effect.
            float alpha = isDisabled ? 0.3f : 1f;
            maskRoot.setAlpha(alpha);
        }
    }

    public void setIndex(int startIndex) {
        LogUtils.info("FlowSearchDirectItem", "setPosition, index:" + startIndex);

        // The listener is told only on a real change, so repeated calls with the same index do not
        // call onAccessChanged.
        if (currentIndex != startIndex) {
            currentIndex = startIndex;
            if (accessListener != null) {
                accessListener.onAccessChanged();
            } else {
                LogUtils.info("FlowSearchDirectItem", "mForceUpdateListener is null.");
            }
        }
    }

    public void setIsPlaying(boolean isPlaying) {
        // After this call exactly one of the playing animation and the play button is visible.
        if (isPlaying) {
            playingView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            playingView.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOnQuickPlayListener(OnClickListener listener) {
        quickPlayButton.setOnClickListener(listener);
    }
}
