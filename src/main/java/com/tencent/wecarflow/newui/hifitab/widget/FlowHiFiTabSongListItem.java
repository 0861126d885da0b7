/*
 * Shows one song row inside a song-list banner, with a cover, song name and singer, and starts
 * playing the list from its own position when tapped. The constructor reads the optional no-skin
 * attribute before inflating, because that flag chooses the layout. The parent supplies the view
 * model through setVm and the album, song and position through setData. The click handler uses
 * these by casting the model to FlowHiFiTabVM and calling playSongList with the album id and the
 * stored position.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabVM;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowHiFiTabSongListItem<VM extends FlowBaseViewModel> extends FlowAccessConstrainLayout
        implements View.OnClickListener, AccessProvider {
    private VM viewModel;
    private FlowMusicInfo musicInfo;
    private FlowHiFiContentAlbumInfo albumInfo;

    private int index;

    private View contentView;
    private ImageView coverView;
    private TextView songNameView;
    private TextView authorView;

    /**
     * Set only from the XML attribute, so rows built in code always use the skinned layout.
     */
    private boolean noSkin = false;

    public FlowHiFiTabSongListItem(@NonNull Context context) {
        this(context, null);
    }

    public FlowHiFiTabSongListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowHiFiTabSongListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            readAttributes(context, attrs);
        }
        initView(context);
        bindClick();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowHiFiTabSongListItem);
        noSkin = typedArray.getBoolean(R.styleable.FlowHiFiTabSongListItem_songListItemTextNoSkin, false);
        // The TypedArray must be recycled after reading.
        typedArray.recycle();
    }

    private void initView(@NonNull Context context) {
        if (noSkin) {
            // The layout is chosen once, at construction, and cannot switch later.
            contentView = LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_song_list_item_noskin, this, true);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_song_list_item, this, true);
        }
        coverView = (ImageView) findViewById(R.id.coverIv);
        songNameView = (TextView) findViewById(R.id.songNameTv);
        authorView = (TextView) findViewById(R.id.authorTv);

        FlowHiFiReportHelper.reportElementDelayed(getClass(), contentView, null);

        refreshAccessCommonViews();
    }

    private void bindClick() {
        setOnClickListener(this);
    }

    public void setVm(VM vm) {
        viewModel = vm;
    }

    @Override
    public void setAccessListener(AccessListener accessListener) {
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessInfoList = new ArrayList<>();
        String songName = songNameView.getText().toString();
        // One entry with id 6, whose text is the song name shown at call time and whose target is
        // the cover view.
        accessInfoList.add(new AccessItem(6, songName, null, this, coverView, true));
        return accessInfoList;
    }

    @Override
    public boolean isFocusable(int virtualViewId) {
        return AccessDelegates.checkAccessible(this, virtualViewId);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // No node actions are handled here, so false is returned.
        return false;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // The click plays only when FlowUIUtils.canClick(1000) allows it. The playback position is
        // the index stored by setData.
        if (FlowUIUtils.canClick(1000)) {
            ((FlowHiFiTabVM) viewModel).playSongList(albumInfo.id, index);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public void bindMusic(FlowMusicInfo musicInfo, Fragment fragment) {
        // A null song returns early and leaves the previous cover and text in place.
        if (musicInfo == null) {
            return;
        }
        FlowUIUtils.loadImage(fragment, musicInfo.cover, coverView);
        songNameView.setText(musicInfo.musicName);
        authorView.setText(musicInfo.singerName);
    }

    /**
     * Stores the album and position before binding, because onClick reads both. Position is the
     * parent's loop index.
     */
    public void setData(FlowHiFiContentAlbumInfo albumInfo, FlowMusicInfo musicInfo, Fragment fragment, int position) {
        this.musicInfo = musicInfo;
        this.albumInfo = albumInfo;
        this.index = position;
        bindMusic(musicInfo, fragment);
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> accessCoveredViewList = new ArrayList<>();
        accessCoveredViewList.add(coverView);

        return accessCoveredViewList;
    }

    public void setReportData(Map bean) {
        // Reports the musicInfo stored by setData, so this call must come after setData.
        FlowHiFiReportHelper.reportElementParamsDelayed(getClass(), contentView, musicInfo, bean);
    }
}
