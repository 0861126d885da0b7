/*
 * Shows a singer's detail page with a song group and an album group, each sorted by hot or latest,
 * held as four pager pages numbered 0 to 3. The view model's mCurrentTab drives the page: the tab
 * bar and the sort popup only write a new index. onTabChanged then selects the bar tab and calls
 * showTab, which builds the page on first use, swaps it into the map the adapter shares and moves
 * the pager. Album data loaded for either order copies title and cover into the view model, and
 * play-state changes update the play button. The sort popup uses a touch flag and a dismiss time
 * so that a touch which closes it does not reopen it.
 */
package com.tencent.wecarflow.newui.detailpage.music.singer;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.access.FlowCommonAccessImageView;
import com.tencent.wecarflow.newui.detailpage.base.FlowBaseDetailFragment;
import com.tencent.wecarflow.newui.mediataglist.FlowEmptyPlaceholderView;
import com.tencent.wecarflow.newui.widget.FlowTabView;
import com.tencent.wecarflow.newui.widget.FlowViewPager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 歌手详情页
 */

public class FlowDetailSingerFragment extends FlowBaseDetailFragment<FlowDetailSingerVM> {

    /**
     * Anchor under which the sort popup drops down.
     */
    private View sortSelectorContainer;
    private FlowCommonAccessImageView sortSelectorIcon;
    private TextView sortSelectorText;

    private FlowTabView tabView;
    private FlowViewPager viewPager;
    private SingerPagerAdapter pagerAdapter;
    private PopupWindow sortPopup;
    /**
     * Set on each ACTION_DOWN on the selector and read by the click that follows; true means that
     * click only closed the popup.
     */
    private boolean  suppressPopupReopen;
    /**
     * Uptime in milliseconds of the last popup dismissal, compared against a touch's down time.
     */
    private long sortPopupDismissedAt;

    /**
     * Page index to view, filled with four placeholders in initViews; the same map instance is
     * handed to SingerPagerAdapter, so a put here changes what the pager shows after
     * notifyDataSetChanged.
     */
    private final Map<Integer, View> albumViews = new HashMap<>();

    /**
     * Puts page tab into the pager, building its real view the first time; index 0 and 1 are songs
     * (hot, latest), 2 and 3 are albums (hot, latest).
     */
    private void showTab(int tab) {
        // Clears any loading state left over from a previous tab before deciding whether this one
        // needs loading.
        hideLoading();
        View view = albumViews.get(tab);
        // A placeholder means the page was never built, so loading is shown while the real view
        // fetches its data; hideLoading runs again when the album result arrives.
        if (view instanceof FlowEmptyPlaceholderView) {
            showLoading();
            view = createTabView(tab);
            albumViews.put(tab, view);
        }
        if (view instanceof SingerPage) {
            ((SingerPage) view).bindViewModel(viewModel);
        }
        // The adapter answers POSITION_NONE after this call, so the pager drops its cached pages
        // and re-instantiates them from the map, picking up the new view.
        pagerAdapter.notifyDataSetChanged();
        // Switches without animation; the index matches the map key because the adapter serves
        // position n from albumViews.get(n).
        viewPager.setCurrentItem(tab, false);
        viewModel.updatePlayStatus();
    }

    /**
     * Maps an index to its view: even indexes use the Hot order, odd ones Time; 0 and 1 are song
     * lists, 2 and 3 album lists. Any other index throws.
     */
    private View createTabView(int tab) {
        switch (tab) {
            case 0:
                FlowDetailSingerSonglistView hotSonglistView = new FlowDetailSingerSonglistView(requireContext());
                hotSonglistView.bindSingerData(this, viewModel, FlowMusicEnum.SingerOrderType.Hot);
                hotSonglistView.setApplyTopKHint(0);
                return hotSonglistView;
            case 1:
                FlowDetailSingerSonglistView timeSonglistView = new FlowDetailSingerSonglistView(requireContext());
                timeSonglistView.bindSingerData(this, viewModel, FlowMusicEnum.SingerOrderType.Time);
                timeSonglistView.setApplyTopKHint(0);
                return timeSonglistView;
            case 2:
                FlowDetailSingerAlbumListView hotAlbumListView = new FlowDetailSingerAlbumListView(requireContext());
                hotAlbumListView.bindViewModel(this, viewModel, FlowMusicEnum.SingerOrderType.Hot);
                return hotAlbumListView;
            case 3:
                FlowDetailSingerAlbumListView timeAlbumListView = new FlowDetailSingerAlbumListView(requireContext());
                timeAlbumListView.bindViewModel(this, viewModel, FlowMusicEnum.SingerOrderType.Time);
                return timeAlbumListView;
            default:
                throw new RuntimeException("unknown tab index: " + tab);
        }
    }

    /**
     * Observers are tied to the view lifecycle so they stop with the view; the final setValue(0)
     * fires onTabChanged at once, which needs the tab bar, pager and adapter already created by
     * initViews.
     */
    private void observeTabData() {
        //tab变化
        viewModel.mCurrentTab.observe(getViewLifecycleOwner(), this::onTabChanged);
        //播放变化
        viewModel.mOnPlayLiveData.observe(getViewLifecycleOwner(), this::onPlayingChanged);
        //热门专辑档
        viewModel.mHotSonglistAlbumData.observe(getViewLifecycleOwner(), this::onHotAlbumLoaded);
        //最新专辑档
        viewModel.mTimeSonglistAlbumData.observe(getViewLifecycleOwner(), this::onTimeAlbumLoaded);
        //触发首次加载
        viewModel.mCurrentTab.setValue(0);
    }

    /**
     * A null tab is ignored, so showTab never sees an unset index.
     */
    private void onTabChanged(Integer tab) {
        if (tab == null) {
            return;
        }
        // The bar has two tabs, so the group is tab / 2: tab 3 (albums, latest) selects bar tab 1,
        // tab 1 (songs, latest) selects bar tab 0.
        tabView.setTabSelected(tab / 2);
        showTab(tab);
    }

    /**
     * Shows pause only when something is playing, the playing album is this singer, and its
     * itemType matches the current order; playing the same singer in the other order still shows
     * play.
     */
    private void onPlayingChanged(Boolean isPlaying) {
        boolean isPlay = isPlaying;
        String singerId = viewModel.mId.getValue();
        // 注意设置itemType项
        String itemType = "singer-" + viewModel.getCurrentOrder();
        // The playing album comes from the shared media-play service, not from this page, so it
        // may belong to any page.
        FlowPlayingAlbumInfo playingAlbum = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        updatePlayButton(playingAlbum != null && isPlay && TextUtils.equals(playingAlbum.itemType, itemType) && TextUtils.equals(playingAlbum.id.getId(),
                singerId));
    }

    /**
     * Result of the hot-order album load; a null result is ignored and leaves loading shown.
     */
    private void onHotAlbumLoaded(FlowResult result) {
        if (result == null) {
            return;
        }
        hideLoading();
        // result.data is cast to FlowMusicAlbum; a null album or missing info skips the header
        // update but loading is already hidden.
        FlowMusicAlbum musicAlbum = (FlowMusicAlbum) result.data;
        if (musicAlbum != null && musicAlbum.musicAlbumInfo != null) {
            FlowMusicAlbumInfo albumInfo = musicAlbum.musicAlbumInfo;
            // Each field is written only when it differs, so the title and cover observers are not
            // notified again with the same value.
            if (!TextUtils.equals(viewModel.mTitleLiveData.getValue(), albumInfo.title)) {
                viewModel.mTitleLiveData.setValue(albumInfo.title);
            }
            if (!TextUtils.equals(viewModel.mCoverLiveData.getValue(), albumInfo.cover)) {
                viewModel.mCoverLiveData.setValue(albumInfo.cover);
            }
            // Refreshes play state once the singer's data is known, so the play button reflects
            // it.
            viewModel.updatePlayStatus();
        }
    }

    /**
     * Same handling as onHotAlbumLoaded for the latest-order album load, updating the same title
     * and cover.
     */
    private void onTimeAlbumLoaded(FlowResult result) {
        if (result == null) {
            return;
        }
        hideLoading();
        FlowMusicAlbum musicAlbum = (FlowMusicAlbum) result.data;
        if (musicAlbum != null && musicAlbum.musicAlbumInfo != null) {
            FlowMusicAlbumInfo albumInfo = musicAlbum.musicAlbumInfo;
            if (!TextUtils.equals(viewModel.mTitleLiveData.getValue(), albumInfo.title)) {
                viewModel.mTitleLiveData.setValue(albumInfo.title);
            }
            if (!TextUtils.equals(viewModel.mCoverLiveData.getValue(), albumInfo.cover)) {
                viewModel.mCoverLiveData.setValue(albumInfo.cover);
            }
            viewModel.updatePlayStatus();
        }
    }

    // mode 0 selects the song tabs (0/1), mode 1 the album tabs (2/3)
    private void switchTabGroup(int backward, int mode) {
        // An unset tab counts as 0; the order bit is kept while the group changes, e.g. tab 3 with
        // mode 0 becomes 1, and tab 0 with mode 1 becomes 2.
        Integer tab = viewModel.mCurrentTab.getValue();
        if (tab == null) {
            tab = 0;
        }
        if (mode == 0) {
            if (tab >= 2) {
                tab = tab - 2;
            }
        } else if (1 == mode) {
            if (tab < 2) {
                tab = tab + 2;
            }
        }
        // Written even when unchanged, so clicking the current group's tab still runs onTabChanged
        // and showTab again.
        viewModel.mCurrentTab.setValue(tab);
    }

    /**
     * Builds the fragment with its arguments; readArguments later reads albumId and playAllOnStart
     * by these same keys.
     */
    public static FlowDetailSingerFragment newInstance(String albumId, Integer autoPlay, String sourceInfo, String openFrom, String title, String image) {
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        // Only an autoPlay of exactly 1 plays all on start; null, 0 or any other value gives
        // false.
        args.putBoolean("playAllOnStart", autoPlay != null && autoPlay == 1);
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", openFrom);
        args.putString("title", title);
        args.putString("image", image);
        FlowDetailSingerFragment fragment = new FlowDetailSingerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getPlaceholderId() {
        return R.mipmap.flow_music_cover_default;
    }

    @Override
    protected int getCoverLayoutId() {
        return R.layout.flow_detail_singer_cover;
    }

    @Override
    protected int getRightLayoutId() {
        return R.layout.flow_detail_singer;
    }

    /**
     * Builds the tab bar, pager and sort selector, then starts observing; observeTabData must come
     * last because it triggers the first tab change.
     */
    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The like card from the base detail layout is hidden on this page.
        likeCard.setVisibility(View.GONE);
        tabView = view.findViewById(R.id.singer_media_type_tab);
        // Four placeholders make getCount 4 from the start, and showTab treats a placeholder as
        // "not built yet".
        for (int i = 0; i < 4; i++) {
            albumViews.put(i, new FlowEmptyPlaceholderView(getContext()));
        }
        // The bar shows two groups, songs with id 0 and albums with id 1, not the four pages; the
        // order within a group comes from the sort popup.
        PageTab hotSonglistTab = new PageTab();
        hotSonglistTab.setId(0);
        hotSonglistTab.setTitle(getResources().getString(R.string.flow_song));
        PageTab timeSonglistTab = new PageTab();
        timeSonglistTab.setId(1);
        timeSonglistTab.setTitle(getResources().getString(R.string.flow_album));
        tabView.setData(Arrays.asList(hotSonglistTab, timeSonglistTab));
        viewPager = view.findViewById(R.id.detail_singer_pager);
        pagerAdapter = new SingerPagerAdapter(albumViews);
        viewPager.setAdapter(pagerAdapter);
        // The bar's click passes two ints; switchTabGroup uses the second as the group to show.
        tabView.setClickListener(this::switchTabGroup);
        playCard.setOnClickListener(this::onPlayAllClicked);
        sortSelectorText = view.findViewById(R.id.detail_singer_sort_selector_text);
        sortSelectorContainer = view.findViewById(R.id.detail_singer_sort_selector_container);
        View sortSelector = view.findViewById(R.id.detail_singer_sort_selector);
        sortSelectorIcon = view.findViewById(R.id.detail_singer_sort_selector_icon);
        // The icon is registered for access handling with the selector as its action view, so
        // acting on the icon acts on the selector.
        sortSelectorIcon.attachAccessView();
        sortSelectorIcon.setActionView(sortSelector);
        sortSelector.setOnClickListener(this::onSortSelectorClicked);
        // The touch listener runs before the click listener and decides, on ACTION_DOWN, whether
        // the coming click should be swallowed.
        sortSelector.setOnTouchListener(this::onSortSelectorTouched);
        observeTabData();
    }

    /**
     * Plays all of this singer's songs in the current order; when canClickNow refuses, nothing
     * plays, but EventCollector still gets both calls.
     */
    private void onPlayAllClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (FlowUIUtils.canClickNow()) {
            viewModel.playSingerAll(viewModel.getCurrentOrder());
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onSortSelectorClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (FlowUIUtils.canClickNow()) {
            // When an outside touch on the selector dismisses the popup, that touch's click still
            // arrives here. Swallowing that one click stops the popup from reopening at once.
            if (suppressPopupReopen) {
                suppressPopupReopen = false;
            } else {
                showSortPopup(sortSelectorContainer);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * The singer id is stored under the key "albumId"; a missing id becomes an empty string.
     */
    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        viewModel.mId.setValue(bundle.getString("albumId", ""));
        viewModel.mPlayAllOnStart = bundle.getBoolean("playAllOnStart", false);
    }

    /**
     * Sets text, icon and access text together, so the spoken action always matches the icon.
     */
    private void updatePlayButton(boolean playing) {
        if (playing) {
            playText.setText(getString(R.string.details_pause));
            playIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_pause_icon));
            playCard.changeAccessText(getString(R.string.flow_refresh_access_type_pause), getAccessTexts(R.string.flow_refresh_access_type_pause));
        } else {
            playText.setText(getString(R.string.details_play));
            playIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_play_icon));
            playCard.changeAccessText(getString(R.string.flow_refresh_access_type_play), getAccessTexts(R.string.flow_refresh_access_type_play));
        }
    }

    /**
     * Anything other than Hot, including null, shows the latest label.
     */
    private void updateSortText(FlowMusicEnum.SingerOrderType type) {
        int typeSortStr;
        if (FlowMusicEnum.SingerOrderType.Hot== type) {
            typeSortStr = R.string.flow_hot;
        } else {
            typeSortStr = R.string.flow_latest;
        }
        sortSelectorText.setText(getResources().getString(typeSortStr));
    }

    /**
     * The VIP listener lives from onCreate to onDestroy, outside the view lifecycle, so the two
     * calls must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipListener);
    }

    @Override
    public void onDestroy() {
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipListener);
        super.onDestroy();
    }

    /**
     * Reloads the current list only when VIP status arrives and is true; a null or non-VIP status
     * is just logged.
     */
    private final EmptyBindStatusListener vipListener = new EmptyBindStatusListener() {
        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            if (musicVipInfo == null || !musicVipInfo.isVip) {
                LogUtils.info("FlowDetailSingerFragment", "musicVipInfo is null nor vip");
                return;
            }

            viewModel.onVipResetCurrentList();
        }
    };

    /**
     * Closes the popup so it does not stay over the page once hidden; the dismissal stamps
     * sortPopupDismissedAt, which later touches are newer than.
     */
    @Override
    public void onFragmentHide() {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        super.onFragmentHide();
    }

    /**
     * Same as onFragmentHide: an open popup is closed when the fragment pauses.
     */
    @Override
    public void onPause() {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        super.onPause();
    }

    /**
     * Each call inflates a new popup and replaces sortPopup, so only the latest one is tracked for
     * dismissal.
     */
    private void showSortPopup(View anchor) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.flow_detail_singer_pop_selector,null);
        sortPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable lets a touch elsewhere, including on the selector itself, close the
        // popup, which is why the reopen guard exists.
        sortPopup.setOutsideTouchable(true);
        // Every dismissal, whether by outside touch, a choice, pause or hide, records its time.
        sortPopup.setOnDismissListener(this::onSortPopupDismissed);

        view.findViewById(R.id.singer_pop_line_1).setOnClickListener(this::onHotOrderClicked);
        view.findViewById(R.id.singer_pop_line_2).setOnClickListener(this::onTimeOrderClicked);

        View icon1 = view.findViewById(R.id.singer_selector_pop_icon_1);
        View icon2 = view.findViewById(R.id.singer_selector_pop_icon_2);
        // Only the icon of the current order is visible, marking which sort is active.
        if (FlowMusicEnum.SingerOrderType.Hot == viewModel.getCurrentOrder()) {
            icon1.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.GONE);
        } else {
            icon1.setVisibility(View.GONE);
            icon2.setVisibility(View.VISIBLE);
        }

        sortPopup.showAsDropDown(anchor);
    }

    /**
     * Only a touch that closes the popup swallows its click: one that goes down while the popup is
     * shown, or before the popup closed. A later touch, after the popup closed by a touch elsewhere
     * or by the page pausing or hiding, opens it again.
     */
    private boolean onSortSelectorTouched(View v, MotionEvent event) {
        // getDownTime is on the same uptime clock as SystemClock.uptimeMillis, so it compares
        // directly with sortPopupDismissedAt.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            suppressPopupReopen = (sortPopup != null && sortPopup.isShowing())
                    || event.getDownTime() <= sortPopupDismissedAt;
        }
        // Returning false leaves the event unconsumed, so the click listener still runs.
        return false;
    }

    private void onSortPopupDismissed() {
        sortPopupDismissedAt = SystemClock.uptimeMillis();
    }

    /**
     * Switches to the hot order within the current group; a null tab or a refused click does
     * nothing.
     */
    private void onHotOrderClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);

        Integer tab = viewModel.mCurrentTab.getValue();
        if (tab != null && FlowUIUtils.canClickNow()) {
            // dismiss stamps the dismiss time before the flag is cleared, so the next selector
            // touch is newer and opens the popup.
            sortPopup.dismiss();
            // The flag is cleared so the next selector click opens the popup again.
            suppressPopupReopen = false;
            updateSortText(FlowMusicEnum.SingerOrderType.Hot);
            // Clearing the low bit keeps the group and picks Hot: tab 3 becomes 2, tab 1 becomes
            // 0, tab 2 stays 2.
            viewModel.mCurrentTab.setValue(tab - tab % 2 + 0);
        }

        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Switches to the latest order within the current group, mirroring onHotOrderClicked.
     */
    private void onTimeOrderClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);

        Integer tab = viewModel.mCurrentTab.getValue();
        if (tab != null && FlowUIUtils.canClickNow()) {
            sortPopup.dismiss();
            suppressPopupReopen = false;
            updateSortText(FlowMusicEnum.SingerOrderType.Time);
            // Setting the low bit picks Time: tab 0 becomes 1, tab 2 becomes 3, tab 3 stays 3.
            viewModel.mCurrentTab.setValue(tab - tab % 2 + 1);
        }

        EventCollector.getInstance().onViewClicked(v);
    }
}
