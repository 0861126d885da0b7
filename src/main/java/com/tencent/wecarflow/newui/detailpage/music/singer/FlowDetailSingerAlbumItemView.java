/*
 * Renders one album card in a singer's album grid, with title and date lines, a cover, and either
 * a playing wave or a play button. The owning list sets the texts, cover, playing state,
 * quick-play click listener and a 1-based index on each bind. For accessibility navigation the
 * card exposes two items, the whole card and the quick-play card button, both labelled with the
 * current title and index. setIndex notifies the registered access listener when the index
 * changes, so that information can be rebuilt.
 */
package com.tencent.wecarflow.newui.detailpage.music.singer;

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
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowDetailSingerAlbumItemView extends FlowAccessConstrainLayout implements AccessProvider {
    
    private WaveAnimView playingWave;
    private ImageView playButton;
    private View cardButton;
    private View coverBackground;
    private ImageView coverImage;
    private FlowTextView titleText;
    private FlowTextView subtitleText;
    /**
     * Stays -1 until setIndex is called; the album list passes position + 1, so a bound card's
     * index starts at 1.
     */
    protected int index = -1;
    /**
     * Set by the access framework through setAccessListener; it may be null, in which case index
     * changes are only logged.
     */
    private AccessListener forceUpdateListener;

    public FlowDetailSingerAlbumItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FlowDetailSingerAlbumItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlowDetailSingerAlbumItemView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_detail_singer_album_item, this);
        playingWave = findViewById(R.id.btn_playing);
        playButton = findViewById(R.id.btn_play);
        cardButton = findViewById(R.id.card_btn);
        coverBackground = findViewById(R.id.card_bg);
        coverImage = findViewById(R.id.item_image);
        titleText = findViewById(R.id.line_1);
        subtitleText = findViewById(R.id.line_2);
        refreshAccessCommonViews();
    }


    @Override
    public List<AccessItem> getAccessInfoList() {
        // Both entries read the title at call time, so they reflect the last setTexts call. The
        // first targets the whole card and the second the quick-play card button, each with the
        // same index.
        String text = titleText.getText().toString();
        String image = "";
        List<AccessItem> accessInfoList = new ArrayList<>();
        accessInfoList.add(new AccessItem(
                7,
                text,
                null,
                index,
                true,
                this,
                this,
                image
        ));
        accessInfoList.add(new AccessItem(
                4,
                text,
                null,
                index,
                true,
                cardButton,
                cardButton,
                image
        ));
        return accessInfoList;
    }

    public void setTexts(String title, String subtitle) {
        titleText.setText(title);
        subtitleText.setText(subtitle);
    }

    public void loadCover(Fragment fragment, String cover) {
        // A fragment without a context, that is, not attached, gets no image load.
        if (fragment.getContext() == null) {
            return;
        }
        // Advanced devices load the cover with default overlays applied to the card button and
        // background. Other devices get a flat fallback background colour and a plain image load.
        if (MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice()) {
            FlowUIUtils.loadImageWithDefaultOverlays(fragment, cover, coverImage, cardButton, coverBackground);
        } else {
            coverBackground.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.flow_quick_play_fallback));
            FlowUIUtils.loadImage(fragment, cover, coverImage);
        }
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> list = new ArrayList<>();
        // The image container and the quick-play button are the regions reported to the base
        // layout as covered.
        list.add(findViewById(R.id.image_container));
        list.add(cardButton);
        return list;
    }

    @Override
    public void setAccessListener(AccessListener accessListener) {
        forceUpdateListener = accessListener;
    }

    /**
     * index 改变时通知监听者刷新
     *
     * @param index 当前cardView的序号
     */
    public void setIndex(int index) {
        LogUtils.info("FlowDetailSingerAlbumItemView", "setPosition, index:" + index);
        // Only an actual change triggers onAccessChanged, so rebinding the same position
        // repeatedly does not rebuild the access info.
        if (this.index != index) {
            this.index = index;
            if (forceUpdateListener != null) {
                forceUpdateListener.onAccessChanged();
            } else {
                LogUtils.info("FlowDetailSingerAlbumItemView", "setPosition, mForceUpdateListener is null.");
            }
        }
    }

    public void setIsPlaying(boolean isPlaying) {
        // Exactly one of the wave and the play button is visible at a time.
        if (isPlaying) {
            playingWave.setVisibility(VISIBLE);
            playButton.setVisibility(GONE);
        } else {
            playingWave.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
        }
    }

    public void setOnQuickPlayListener(OnClickListener listener) {
        cardButton.setOnClickListener(listener);
    }

    @Override
    public boolean isFocusable(int virtualId) {
        // Focus checks and node actions are both delegated to AccessDelegates with this view.
        return AccessDelegates.checkAccessible(this, virtualId);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        return AccessDelegates.performAccessAction(this, action, arguments);
    }
}
