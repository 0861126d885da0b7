/*
 * A card that shows one song list's album title, up to six songs and a quick-play button. While
 * that album is playing, the button's icon is swapped for a wave animation. The constructor
 * inflates the layout and wires the clicks. The host should call setVm, which also hands the model
 * to every song row, before bindSongList, because bindSongList only attaches the play observer
 * when a model is already set. bindSongList stores the list, re-attaches playObserver to
 * mOnPlayLiveData on the fragment's view lifecycle, and fills the title and rows through bindData.
 * A click on the card opens the detail page through the router, a click on the button starts quick
 * play, and accessibility exposes the title area and the button as two items.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiSongList;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabVM;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 无障碍：定义两个镜面，title镜面和按钮镜面
 */
public class FlowHiresAlbumsDoubleColCard<VM extends FlowHiFiTabVM> extends FlowAccessConstrainLayout implements
        View.OnClickListener, FlowHiresAlbums.HiresAlbumItem, AccessProvider {
    private ImageView quickImage;
    private FlowTextView titleText;
    private View quickButton;
    private WaveAnimView quickWave;
    private View btnBg;
    /**
     * 专辑component，一个歌单
     */
    private FlowHiFiSongList songData;

    /**
     * 首次创建6个歌曲控件，后面复用
     */
    private List<FlowHiFiTabSongListItem<VM>> songItems = new ArrayList<>();
    private VM viewModel;
    /**
     * 专辑component 的itemView
     */
    private View rootView;
    /**
     * Starts as an empty map and is replaced as a whole by setReportData. The same map object goes
     * to every report call in bindData.
     */
    private Map<String, Object> reportData = new HashMap<>();

    public FlowHiresAlbumsDoubleColCard(@NonNull Context context) {
        this(context, null);
    }

    public FlowHiresAlbumsDoubleColCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. initViews must run before setListeners, because setListeners uses
     * quickButton, which initViews looks up.
     */
    public FlowHiresAlbumsDoubleColCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setListeners();
    }

    // 初始化title和按钮镜面
    private void initViews(Context context) {
        // With attachToRoot true, inflate returns this card itself, so rootView is the card and
        // the click branch v == this covers it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_hires_albums_double_col_card, this,
                true);
        this.rootView = rootView;
        btnBg = findViewById(R.id.single_col_btn_bg);
        titleText = findViewById(R.id.titleTv);
        quickButton = findViewById(R.id.quickButFl);
        quickWave = findViewById(R.id.quickWv);
        quickImage = findViewById(R.id.quickIv);
        // If a row id is missing from the layout, findViewById adds null to the list. The null
        // checks in bindData and setVm skip such entries.
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem0));
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem1));
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem2));
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem3));
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem4));
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem5));
        refreshAccessCommonViews();
    }

    private void setListeners() {
        setOnClickListener(this);
        quickButton.setOnClickListener(this);
    }

    // 控件的焦点逻辑
    @Override
    public boolean isFocusable(int actionId) {
        // 按钮仅当不是正在播放的时候才可见
        return actionId != 4 || quickImage.getVisibility() == VISIBLE;
    }

    /**
     * Deliberately empty: any listener passed in is ignored.
     */
    @Override public void setAccessListener(AccessListener listener) { }

    /**
     * Builds a new list on each call from the current title text, so labels follow the last
     * bindData. Id 4 goes with quickButton and is the same id that isFocusable and
     * performNodeAction check before treating the button as usable.
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        // 需要关注2个控件：View(Title区域)，快速播放按钮
        final List<AccessItem> accessItems = new ArrayList<>();
        accessItems.add(new AccessItem(7,
                        titleText.getText().toString(), null, rootView, rootView, true));
        accessItems.add(new AccessItem(4,
                        titleText.getText().toString(), null, null, quickButton, true));
        return accessItems;
    }

    // 需要根据Album和List一起设置
    public void bindData(FlowHiFiSongList songList, Fragment fragment) {
        // 设置专辑标题
        if (songList == null || songList.musicList == null || songList.musicList.isEmpty()) {
            // A null or empty list leaves the title and rows showing whatever was bound before.
            return;
        }
        titleText.setText(songList.album.title);
        // The same reportData map is attached to the card, the button and each filled row.
        FlowHiFiReportHelper.reportElementParamsDelayed(this.getClass(), rootView, songList, reportData);
        FlowHiFiReportHelper.reportElementParamsDelayed(this.getClass(), quickButton, songList, reportData);

        // 设置歌曲列表
        for (int i = 0; i < songItems.size(); i++) {
            FlowHiFiTabSongListItem<VM> songListItem = songItems.get(i);
            // Example: with 4 songs, rows 0 to 3 are filled and rows 4 and 5 are skipped, so they
            // keep any earlier content.
            if (songListItem == null || i >= songList.musicList.size() || songList.musicList.get(i) == null) {
                continue;
            }
            // Passes the row index i as the song's position within this card.
            songListItem.setData(songList.album, songList.musicList.get(i), fragment, i);
            FlowHiFiReportHelper.reportElementParamsDelayed(this.getClass(), songListItem, songList, reportData);
        }
    }

    @Override
    public boolean performNodeAction(int actionId, Bundle arguments) {
        // Only id 4 is handled, but every id returns true.
        if (actionId == 4) {
            if (quickImage.getVisibility() == VISIBLE) {
                // Goes through onClick, so the click check and the songData null check still
                // apply.
                quickButton.callOnClick();
            } else {
                LogUtils.warn("FlowHiresAlbumsDoubleRowCard", "quickIv is not visible");
            }
        }
        return true;
    }

    /**
     * 根据viewModel里的mOnPlayLiveData数据来设置播放状态
     */
    private final Observer<Boolean> playObserver = onPlay -> {
        // onPlay is unboxed here. When it is false, the button icon shows for every card, whatever
        // album it holds.
        if (!onPlay) {
            quickWave.setVisibility(GONE);
            quickImage.setVisibility(VISIBLE);
        } else {
            // 如果先前在播放，则说明有小专辑在播放，继续判断是否是同一个小专辑，是的话，显示，不是的话，隐藏
            if (FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo().id
                    .equals(songData.album.id)) {
                // The albums are matched with equals on their content ids. The wave shows only on
                // the card whose album is the one now playing.
                quickWave.setVisibility(VISIBLE);
                quickImage.setVisibility(GONE);
            } else {
                quickWave.setVisibility(GONE);
                quickImage.setVisibility(VISIBLE);
            }
        }
    };

    @Override
    public void bindSongList(FlowHiFiSongList songList, Fragment fragment) {
        // Stored before the observer is attached, so the observer and onClick read the latest
        // list.
        songData = songList;
        if (viewModel != null && fragment != null && songList != null) {
            // Removing first avoids adding the same observer twice on rebind. LiveData rejects an
            // observer that is already registered with a different lifecycle owner, and
            // re-observing delivers the current value again, which refreshes the icon.
            viewModel.mOnPlayLiveData.removeObserver(playObserver);
            viewModel.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), playObserver);
        }
        bindData(songList, fragment);
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> coveredList = new ArrayList<>();
        coveredList.add(quickButton);
        return coveredList;
    }

    @Override
    public void onClick(View v) {
        // The before and after collector calls run even when the click is ignored.
        EventCollector.getInstance().onViewClickedBefore(v);
        // Both click paths do nothing unless FlowUIUtils.canClickNow() allows it and a song list
        // has been bound.
        if (FlowUIUtils.canClickNow() && songData != null) {
            if (v == this) {
                // 进入专辑，就是进入HiFi详情页面
                FlowContentID contentID = songData.album.id;
                Map<String, Object> params = new HashMap<>();
                // The detail route gets the album content id's source info and id as separate
                // parameters.
                params.put("sourceInfo", contentID.getSourceInfo());
                params.put("albumId", contentID.getId());
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_hifi",
                                params);
            } else if (v == quickButton) {
                // Uses the model set through setVm to quick-play the whole album.
                viewModel.quickPlay(FlowBeanUtils.buildHiFiTabAlbumOrSongListQuickPlayBean(songData.album), null);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void setBtnBgColor(int color) {
        btnBg.setBackgroundColor(color);
    }

    @Override
    public void setReportData(Map map) {
        // Replaces the map, so only reports made after this call use it.
        reportData = map;
    }

    @Override
    public void setVm(FlowHiFiTabVM vm) {
        // Unchecked cast to VM. The same model is then given to each non-null song row.
        viewModel = (VM) vm;
        for (FlowHiFiTabSongListItem songListItem : songItems) {
            if (songListItem == null) {
                continue;
            }
            songListItem.setVm(vm);
        }
    }

}
