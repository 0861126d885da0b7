/*
 * Shows one song list as a card with its album title, three songs and a quick-play button. While
 * that album plays, the button's icon is swapped for a wave animation. setVm should come before
 * bindSongList, because the observer that drives the wave/icon swap is only attached in
 * bindSongList when a model is already present. bindSongList stores the list, re-attaches the
 * observer on the fragment's view lifecycle, then fills the title and rows through bindData, which
 * skips lists with fewer than three songs. A click on the card routes to the detail page and a
 * click on the button asks the model to quick-play the album. Accessibility exposes the title area
 * and the button separately.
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
public class FlowHiresAlbumsSingleColCard<VM extends FlowHiFiTabVM> extends FlowAccessConstrainLayout implements View.OnClickListener, FlowHiresAlbums.HiresAlbumItem, AccessProvider {
    private ImageView quickImage;
    private View quickButton;
    private WaveAnimView quickWave;
    private FlowTextView titleText;
    private View btnBg;
    /**
     * 专辑component
     */
    private FlowHiFiSongList songData;
    /**
     * 首次创建3个歌曲控件，后面复用
     */
    private List<FlowHiFiTabSongListItem<VM>> songItems = new ArrayList<>();
    /**
     * Set only through setVm; onClick and bindSongList depend on it.
     */
    private VM viewModel;
    /**
     * 专辑component 的itemView
     */
    private View rootView;

    /**
     * Replaced wholesale by setReportData; passed unchanged to every report call in bindData.
     */
    private Map<String, Object> reportData = new HashMap<>();
    public FlowHiresAlbumsSingleColCard(@NonNull Context context) {
        this(context, null);
    }

    public FlowHiresAlbumsSingleColCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here. Views are looked up before listeners are attached, because
     * setListeners needs quickButton.
     */
    public FlowHiresAlbumsSingleColCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setListeners();
    }

    /**
     * 设置单击监听
     */
    private void setListeners() {
        // The card itself and the button share this as their listener; onClick tells them apart by
        // identity.
        setOnClickListener(this);
        quickButton.setOnClickListener(this);
    }

    // 初始化title和按钮镜面
    private void initViews(Context context) {
        // attachToRoot true makes the inflated layout children of this card, and the returned root
        // is the card itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_hires_albums_single_col_card, this, true);
        this.rootView = rootView;
        btnBg = findViewById(R.id.single_col_btn_bg);
        titleText = findViewById(R.id.titleTv);
        quickWave = findViewById(R.id.quickWv);
        quickImage = findViewById(R.id.quickIv);
        quickButton = findViewById(R.id.quickButFl);
        // A row id missing from the layout adds null to the list, which bindData and setVm skip.
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem0));
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem1));
        songItems.add((FlowHiFiTabSongListItem) findViewById(R.id.songItem2));
        refreshAccessCommonViews();
    }

    // 控件的焦点逻辑
    @Override
    public boolean isFocusable(int actionId) {
        // 按钮仅当不是正在播放的时候才可见
        return actionId != 4 || quickImage.getVisibility() == VISIBLE;
    }

    /**
     * Builds a fresh list each call, labelled with the title text from the last bind. Item 4
     * points at quickButton, matching the id tested in isFocusable and performNodeAction.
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

    /**
     * Deliberately empty; the listener is not stored.
     */
    @Override public void setAccessListener(AccessListener listener) { }

    // 需要根据Album和List一起设置
    public void bindData(FlowHiFiSongList songList, Fragment fragment) {
        // 设置专辑标题
        if (songList == null || songList.musicList == null || songList.musicList.size() < 3) {
            // 如果歌曲数目<3的话，不显示这个小专辑
            return;
        }
        // Requires songList.album to be non-null.
        titleText.setText(songList.album.title);
        // Reports the card, the button and each filled row with the same reportData map.
        FlowHiFiReportHelper.reportElementParams(this.getClass(), rootView, songList, reportData);
        FlowHiFiReportHelper.reportElementParams(this.getClass(), quickButton, songList, reportData);

        // 设置歌曲列表
        for (int i = 0; i < songItems.size(); i++) {
            FlowHiFiTabSongListItem<VM> songListItem = songItems.get(i);
            // After the size check above, all three rows normally get data; a null song entry
            // leaves its row unchanged.
            if (songListItem == null || i >= songList.musicList.size() || songList.musicList.get(i) == null) {
                continue;
            }
            // The row index is passed as the song's position in this card.
            songListItem.setData(songList.album, songList.musicList.get(i), fragment, i);
            FlowHiFiReportHelper.reportElementParams(this.getClass(), songListItem, songList, reportData);
        }
    }

    @Override
    public boolean performNodeAction(int actionId, Bundle arguments) {
        // Ids other than 4 are ignored but still reported as handled by returning true.
        if (actionId == 4) {
            if (quickImage.getVisibility() == VISIBLE) {
                // callOnClick routes into onClick, so the click check and the songData check apply
                // here too.
                quickButton.callOnClick();
            } else {
                LogUtils.warn("FlowHiresAlbumsSingleRowCard", "quickIv is not visible");
            }
        }
        return true;
    }

    /**
     * 根据viewModel里的mOnPlayLiveData数据来设置播放状态
     */
    private final Observer<Boolean> playObserver = onPlay -> {
        // When playback stops, every card shows its play icon again.
        if (!onPlay) {
            quickWave.setVisibility(GONE);
            quickImage.setVisibility(VISIBLE);
        } else {
            // 如果先前在播放，则说明有小专辑在播放，继续判断是否是同一个小专辑，是的话，显示，不是的话，隐藏
            if (FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo().id.equals(songData.album.id)) {
                // Shown only when the playing album's content id equals this card's album id;
                // other cards show the icon.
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
        // Assigned first so the observer and click handlers always see the most recent list, even
        // a null one.
        songData = songList;
        if (viewModel != null && fragment != null && songList != null) {
            // Detaching before observing keeps a single registration across rebinds. LiveData
            // would reject the same observer under a new lifecycle owner, and observing again
            // replays the current value to refresh the icon.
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

    /**
     * Returns the list from the last bindSongList, or null before any bind.
     */
    public FlowHiFiSongList getData() {
        return songData;
    }

    @Override
    public void onClick(View v) {
        // Collector bookkeeping wraps the handler and runs whether or not the click is acted on.
        EventCollector.getInstance().onViewClickedBefore(v);
        // Ignored until FlowUIUtils.canClickNow() allows it and a list has been bound.
        if (FlowUIUtils.canClickNow() && songData != null) {
            if (v == this) {
                // 进入专辑，就是进入HiFi详情页面
                FlowContentID contentID = songData.album.id;
                Map<String, Object> params = new HashMap<>();
                // The detail route receives the source info and id from the album's content id.
                params.put("sourceInfo", contentID.getSourceInfo());
                params.put("albumId", contentID.getId());
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_hifi", params);
            } else if (v == quickButton) {
                // Quick play builds its bean from the album alone, not from the three shown songs.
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
        // Later reports use the new map; reports already made are not redone.
        reportData = map;
    }

    @Override
    public void setVm(FlowHiFiTabVM vm) {
        // Unchecked cast to VM. Every non-null row receives the same model.
        viewModel = (VM) vm;
        for (int i = 0; i < songItems.size(); i++) {
            FlowHiFiTabSongListItem songListItem = songItems.get(i);
            if (songListItem == null) {
                continue;
            }
            songListItem.setVm(vm);
        }
    }

}
