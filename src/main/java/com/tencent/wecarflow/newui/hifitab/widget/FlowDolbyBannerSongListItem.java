/*
 * Shows a banner for one Dolby song list, with a title, subtitle, background cover, a quick-play
 * button and up to six song rows, using a layout picked from the screen width when the view is
 * built. Construction inflates that layout, finds the child views and attaches click listeners.
 * setVm then passes the view model down to each song row. bindSongList stores the list, subscribes
 * the play and skin observers to the view model for the fragment's view lifecycle, and fills the
 * views. Tapping the banner opens the detail page through the router, and tapping the quick button
 * asks the view model to quick-play the album.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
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
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabVM;
import com.tencent.wecarflow.newui.skin.FlowSkinUpdateManager;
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
 * Generic over the tab view model so that the same VM type reaches the nested song rows through
 * setVm.
 */
public class FlowDolbyBannerSongListItem<VM extends FlowHiFiTabVM> extends FlowAccessConstrainLayout
        implements View.OnClickListener, AccessProvider {
    private FlowHiFiSongList songList;
    /**
     * Set again in initView to 0, 1 or 2. Style 0 leaves the quick button out of both
     * accessibility lists below.
     */
    private int itemStyle = 1;

    private Fragment fragment;

    private View rootView;
    private FlowTextView titleView;
    private FlowTextView subTitleView;

    private View quickButton;
    private WaveAnimView quickWaveView;
    private ImageView quickIcon;

    private ImageView bannerBgView;

    private VM viewModel;

    /**
     * Only the banner whose album id equals the album now playing shows the wave animation. Every
     * other banner, and every banner once playback stops, shows the play icon instead. It reads
     * songList, which bindSongList always sets before subscribing this observer.
     */
    private final Observer<Boolean> playObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isPlaying) {
            if (isPlaying) {
                if (FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo().id.equals(
                        songList.album.id)) {
                    quickWaveView.setVisibility(View.VISIBLE);
                    quickIcon.setVisibility(View.GONE);
                } else {
                    quickWaveView.setVisibility(View.GONE);
                    quickIcon.setVisibility(View.VISIBLE);
                }
            } else {
                quickWaveView.setVisibility(View.GONE);
                quickIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Under the day skin this uses coverDay when it is non-empty, and cover otherwise. When cover
     * itself is empty nothing is loaded, even if coverDay is set.
     */
    private final Observer<Resources> skinObserver = new Observer<Resources>() {
        @Override
        public void onChanged(Resources resources) {
            if (null != songList && null != songList.album && !TextUtils.isEmpty(songList.album.cover)) {
                String url = songList.album.cover;
                if (!FlowSkinUpdateManager.getInstance().isNightSkin() && !TextUtils.isEmpty(songList.album.coverDay)) {
                    url = songList.album.coverDay;
                }
                FlowUIUtils.loadImage(fragment, url, bannerBgView);
            }

        }
    };

    /**
     * Holds six slots filled in the order songItem0 to songItem5 during initView. A slot is null
     * when the inflated layout has no view with that id, so every loop over this list checks for
     * null.
     */
    private final List<FlowHiFiTabSongListItem<VM>> songItems = new ArrayList<>();

    public FlowDolbyBannerSongListItem(@NonNull Context context) {
        // The cast picks the AttributeSet constructor, because a bare null would also match the VM
        // overload.
        this(context, (AttributeSet) null);
    }

    public FlowDolbyBannerSongListItem(@NonNull Context context, VM vm) {
        this(context);
        // Runs after construction, so the song rows already exist and receive the model.
        setVm(vm);
    }

    public FlowDolbyBannerSongListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FlowDolbyBannerSongListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must come before bindClickListeners, which attaches listeners to views that are only
        // found here.
        initView(context);
        bindClickListeners();
    }

    private void initView(@NonNull Context context) {
        // The layout style depends on the screen width
        int screenWidth = ScreenUtils2.getScreenWidth();
        // Worked example: a width of 1288 gives style 0, 1920 gives style 1, and 2074 or more
        // gives style 2.
        if (screenWidth <= 1288) {
            itemStyle = 0;
        } else if (screenWidth < 2074) {
            itemStyle = 1;
        } else {
            itemStyle = 2;
        }

        switch (itemStyle) {
            case 0:
                LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_dolby_banner_song_list_style1, this, true);
                break;
            case 1:
                LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_dolby_banner_song_list_style2, this, true);
                break;
            case 2:
                LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_dolby_banner_song_list_style3, this, true);
                break;
            // itemStyle is always 0, 1 or 2 at this point, so this branch inflates nothing.
            default:
                break;
        }
        LogUtils.info("FlowDolbyBannerSongListItem", "itemStyle =" + itemStyle);

        rootView = findViewById(R.id.rootView);
        titleView = (FlowTextView) findViewById(R.id.titleTv);
        subTitleView = (FlowTextView) findViewById(R.id.subTitleTv);

        quickButton = findViewById(R.id.quickButFl);
        quickWaveView = (WaveAnimView) findViewById(R.id.quickWv);
        quickIcon = (ImageView) findViewById(R.id.quickIv);

        bannerBgView = (ImageView) findViewById(R.id.bannerBgIv);

        // Unchecked casts. The position in this list becomes the row index passed to setData,
        // which decides which song plays.
        songItems.add((FlowHiFiTabSongListItem<VM>) findViewById(R.id.songItem0));
        songItems.add((FlowHiFiTabSongListItem<VM>) findViewById(R.id.songItem1));
        songItems.add((FlowHiFiTabSongListItem<VM>) findViewById(R.id.songItem2));
        songItems.add((FlowHiFiTabSongListItem<VM>) findViewById(R.id.songItem3));
        songItems.add((FlowHiFiTabSongListItem<VM>) findViewById(R.id.songItem4));
        songItems.add((FlowHiFiTabSongListItem<VM>) findViewById(R.id.songItem5));

        // Registers the banner and the quick button with the report helper before any data is
        // bound. Their parameters are added later in bindSongList.
        FlowHiFiReportHelper.reportElementDelayed(getClass(), rootView, null);
        FlowHiFiReportHelper.reportElementDelayed(getClass(), quickButton, null);

        // Runs after the views are found, because getCoveredViewList returns rootView and
        // quickButton.
        refreshAccessCommonViews();
    }

    private void bindClickListeners() {
        rootView.setOnClickListener(this);
        quickButton.setOnClickListener(this);
    }

    public void setVm(VM vm) {
        viewModel = vm;
        // Rows missing from the layout are skipped, so a layout may define fewer than six.
        for (FlowHiFiTabSongListItem<VM> songItem : songItems) {
            if (null != songItem) {
                songItem.setVm(vm);
            }
        }
    }

    @Override
    public void setAccessListener(AccessListener accessListener) {
    }

    /**
     * Adds one entry for the banner and, except in style 0, a second entry with id 4 for the quick
     * button. The text is read from the views at call time, so it reflects the last bind.
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessInfoList = new ArrayList<>();
        String title = titleView.getText().toString();
        accessInfoList.add(new AccessItem(7, title, null, rootView, rootView, true));

        if (itemStyle != 0) {
            String subTitle = titleView.getText().toString();
            accessInfoList.add(new AccessItem(4, subTitle, null, null, quickButton, true));
        }
        return accessInfoList;
    }

    @Override
    public boolean isFocusable(int virtualViewId) {
        // Id 4 is focusable only while the play icon shows, that is, while this banner's album is
        // not the one playing. All other ids are always focusable.
        if (virtualViewId == 4) {
            if (quickIcon.getVisibility() == VISIBLE) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // Action 4 clicks the quick button only while the play icon is visible. The method returns
        // true either way.
        if (action == 4) {
            if (quickIcon.getVisibility() == VISIBLE) {
                quickButton.callOnClick();
            } else {
                LogUtils.info("FlowDolbyBannerSongListItem", "quickIv is not visible");
            }
        }

        return true;
    }

    @Override
    protected List<View> getCoveredViewList() {
        // Matches getAccessInfoList: the quick button is covered only when itemStyle is not 0.
        List<View> accessCoveredViewList = new ArrayList<>();
        accessCoveredViewList.add(rootView);

        if (itemStyle != 0) {
            accessCoveredViewList.add(quickButton);
        }

        return accessCoveredViewList;
    }

    @Override
    public void onClick(View v) {
        // The before and after collector calls wrap every click, including those dropped by the
        // canClickNow check.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (FlowUIUtils.canClickNow()) {
            if (v == rootView) {
                FlowContentID contentID = songList.album.id;
                // The detail route gets the album content id split into sourceInfo and albumId.
                Map<String, Object> params = new HashMap<>();
                params.put("sourceInfo", contentID.getSourceInfo());
                params.put("albumId", contentID.getId());
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_hifi", params);
            } else if (v == quickButton) {
                // Builds a quick-play bean from the bound album and passes null as the second
                // argument.
                viewModel.quickPlay(FlowBeanUtils.buildHiFiTabAlbumOrSongListQuickPlayBean(songList.album), null);
            }
            LogUtils.info("FlowDolbyBannerSongListItem", "onClick() title: " + songList.album.title + ", VM: " + viewModel);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public void bindSongList(FlowHiFiSongList bannerSongListBean, Fragment fragment) {
        songList = bannerSongListBean;
        this.fragment = fragment;

        // Observers are subscribed only when the view model, fragment and list are all present.
        // Each one is removed first because LiveData throws if the same observer is observed again
        // with a different lifecycle owner, such as a new fragment view.
        if (null != viewModel && null != fragment && null != songList) {
            viewModel.mOnPlayLiveData.removeObserver(playObserver);
            viewModel.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), playObserver);
            viewModel.mSkinChanged.removeObserver(skinObserver);
            viewModel.mSkinChanged.observe(fragment.getViewLifecycleOwner(), skinObserver);
        }
        // The logged cost covers the report calls and bindAlbum.
        long startTime = SystemClock.elapsedRealtime();
        FlowHiFiReportHelper.reportElementParamsDelayed(getClass(), rootView, songList, null);
        FlowHiFiReportHelper.reportElementParamsDelayed(getClass(), quickButton, songList, null);

        bindAlbum(songList, fragment);
        long costTime = SystemClock.elapsedRealtime() - startTime;
        LogUtils.info("FlowDolbyBannerSongListItem", "refreshUI cost:" + costTime);
    }

    private void bindAlbum(FlowHiFiSongList bannerSongListBean, Fragment fragment) {
        // A null list, or one with no music, returns without touching the views, so the banner
        // keeps its previous content.
        if (bannerSongListBean == null) {
            return;
        }
        if (bannerSongListBean.musicList == null || bannerSongListBean.musicList.isEmpty()) {
            return;
        }
        titleView.setText(bannerSongListBean.album.title);
        subTitleView.setText(bannerSongListBean.album.subTitle);
        String url = bannerSongListBean.album.cover;
        // Applies the same day/night cover rule as skinObserver, but here a load is attempted even
        // when cover is empty.
        if (!FlowSkinUpdateManager.getInstance().isNightSkin() && !TextUtils.isEmpty(bannerSongListBean.album.coverDay)) {
            url = bannerSongListBean.album.coverDay;
        }
        FlowUIUtils.loadImage(fragment, url, bannerBgView);

        // Worked example: a music list of four fills rows 0 to 3, and rows 4 and 5 keep whatever
        // they showed before. A null song entry also leaves its row unchanged.
        for (int i = 0; i < songItems.size(); i++) {
            FlowHiFiTabSongListItem songItem = songItems.get(i);
            if (null != songItem && i < bannerSongListBean.musicList.size()) {
                if (bannerSongListBean.musicList.get(i) != null) {
                    songItem.setData(bannerSongListBean.album, bannerSongListBean.musicList.get(i), fragment, i);
                    FlowHiFiReportHelper.reportElementParamsDelayed(getClass(), songItem, bannerSongListBean, null);
                }
            }
        }
    }
}
