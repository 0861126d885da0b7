/*
 * Renders a paged song list for a detail page, combining a refresh layout, a recycler view and an
 * error view. bindViewModel must run before data flows: it adopts the view model's own offset
 * counter, total counter and song list, so this view and the view model mutate the same objects.
 * It also builds a StateCallback whose methods carry list actions: onSuccess plays a tapped row,
 * onError queues the next song, onProgress records the highlighted row, and onReset loads more.
 * Album pages arrive through mAlbumData into onAlbumLoaded, which replaces the list at offset 0
 * and appends otherwise, keeping the view model's song-id-to-row map in step. Play-state and skin
 * changes redraw only the affected rows, found through that map.
 */
package com.tencent.wecarflow.newui.detailpage.music.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.callback.StateCallback;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.newui.access.AccessWidgetUtils;
import com.tencent.wecarflow.newui.access.AccessibleRefreshPage;
import com.tencent.wecarflow.newui.access.FlowAccessRecyclerView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.detailpage.base.FlowDetailSongItemView;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.CompletionListener;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowLinearLayoutManager;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.newui.widget.PlaybackListener;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowDetailSonglistView extends FlowBaseListView {
    protected FlowAccessRecyclerView recyclerView;
    protected FlowErrorView errorView3;
    protected SongListAdapter adapter;
    protected SmartRefreshLayout refreshLayout;
    /**
     * This is the view model's mSongListData list itself, set in bindViewModel; the adapter's
     * count reads it, so the view must be bound before the adapter is queried.
     */
    protected List<FlowMusicInfo> songs;
    protected StateCallback songCallback;

    /**
     * loadedCount is the view model's mOffset, which is both the next request offset and the base
     * index for appended rows; totalCount is the view model's mTotal.
     */
    protected AtomicInteger loadedCount;
    protected AtomicInteger totalCount;
    /**
     * Starts true, so the first non-null album result delivered after binding is ignored; a null
     * result that arrives first clears the flag without skipping anything.
     */
    protected boolean skipNextUpdate = true;

    /**
     * A one-shot callback from the accessibility controller, fired and cleared on the next idle
     * scroll state.
     */
    private CompletionListener scrollIdleCallback;
    /**
     * Supplied by the accessibility controller and paused after each appended page.
     */
    private PlaybackListener loadMoreListener;

    // 序号小于该值的条目显示提示标记
    private int topKHint = 0;

    public FlowDetailSonglistView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FlowDetailSonglistView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlowDetailSonglistView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this view before any findViewById, since every child looked up
     * below comes from it.
     */
    private void init(Context context) {
        LayoutInflater
            .from(context)
            .inflate(R.layout.flow_detail_songlist_view, this);

        this.recyclerView = findViewById(R.id.list_view);
        this.refreshLayout = findViewById(R.id.refresh_layout);
        this.errorView3 = findViewById(R.id.error_view);

        RecyclerView.LayoutManager layoutManager = new FlowLinearLayoutManager(context);
        this.recyclerView.setLayoutManager(layoutManager);

        adapter = new SongListAdapter(recyclerView);
        if (DeviceUtils.getScreenType() == 3) {
            this.recyclerView.setPaddingAdapter(adapter);
        } else {
            this.recyclerView.setAdapter(adapter);
        }

        // Must come after refreshLayout is found above, because it configures that layout.
        initRefreshLayout();
    }

    public class SongListAdapter extends InflatingAdapter<SongViewHolder> {

        public SongListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            // Pre-inflates 20 item layouts so that the first holders can be taken from a pool
            // instead of inflated on demand.
            inflateItems(R.layout.flow_detail_list_songlist_view, 20);
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(@NonNull View v, int viewType) {
            return new SongViewHolder((FlowDetailSongItemView) v);
        }

        @Override
        public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
            holder.bind(songs.get(position), position);
            // Reports each bind to the report SDK, which uses it to track item exposure.
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
        }

        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Prefers a pre-inflated holder; on a fresh inflate the holder wraps the child with id
            // item, not the inflated root.
            RecyclerView.ViewHolder holder = pollHolder();
            if (holder instanceof SongViewHolder) {
                return (SongViewHolder) holder;
            }
            View parentView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.flow_detail_list_songlist_view, parent, false);
            FlowDetailSongItemView songItemView = parentView.findViewById(R.id.item);
            return new SongViewHolder(songItemView);
        }
    }

    private class SongViewHolder extends RecyclerView.ViewHolder {

        FlowDetailSongItemView songItemView;

        public SongViewHolder(FlowDetailSongItemView v) {
            super(v);
            this.songItemView = v;
        }

        /**
         * A row tap goes to songCallback.onSuccess, which plays that row.
         */
        private void onItemClicked(int position, View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (songCallback != null) {
                songCallback.onSuccess(position);
            }
            EventCollector.getInstance().onViewClicked(v);
        }

        /**
         * The next button goes to songCallback.onError, which queues that row as the next song.
         */
        private void onNextClicked(int position, View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (songCallback != null) {
                songCallback.onError(position);
            }
            EventCollector.getInstance().onViewClicked(v);
        }

        /**
         * Rebinds every aspect of the row, including its click listeners, because holders are
         * reused across positions; each listener captures the position at bind time.
         */
        void bind(FlowMusicInfo info, int position) {
            songItemView.setShowLeftImage(false);
            songItemView.setShowRightImage(showRightImage());
            songItemView.setTitleAndAuthor(info.getTitle(), info.getSingerDesc());
            songItemView.setVipBadge(info.isVip);
            songItemView.setQualityBadge(info.getQualityDesc());
            if (showRightImage()) {
                songItemView.loadImages(presenter, info.userHeaderImg);
            }
            FlowMediaBasicInfo mediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            // A row is highlighted when its id equals the id of the media currently playing,
            // whether or not playback is running.
            boolean shouldHighlight = mediaInfo != null && mediaInfo.getId().equals(info.getId());
            songItemView.setPlayStatus(isPlaying, shouldHighlight);
            // A row is grayed unless it is playable, try-playable or has unPlayableCode 2; for
            // example, a song that is not playable with code 2 still stays enabled.
            boolean shouldGray = !(info.isPlayable() || info.isTryPlayable || info.unPlayableCode == 2);
            songItemView.setDisabled(shouldGray);
            // The hint flag marks rows below topKHint; with topKHint 3, rows 0 to 2 get it, and
            // with 0 no row does.
            songItemView.setIndex(position, position < topKHint);
            songItemView.setDuration(info.musicDuration);
            songItemView.setOnNextButtonShow(!shouldHighlight && shouldShowNextButton());
            // Records the highlighted row as lastPosition, so the next play-state change can
            // redraw it.
            if (shouldHighlight && songCallback != null) {
                songCallback.onProgress(position);
            }
            songItemView.setOnClickListener(v -> onItemClicked(position, v));
            // The next-button listener is set only when subclasses allow the button.
            if (shouldShowNextButton()) {
                songItemView.setOnNextClickListener(v -> onNextClicked(position, v));
            }
        }
    }

    /**
     * Subclass hook: when true, rows show the right image and load it through the presenter.
     */
    protected boolean showRightImage() {
        return false;
    }

    protected boolean shouldShowNextButton() {
        return true;
    }

    private class ScrollIdleListener extends FlowUIUtils.GlideScrollListener {

        public ScrollIdleListener(Fragment lifecycle, boolean isLowMemoryDevice) {
            super(lifecycle, isLowMemoryDevice);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // On idle, any pending load callback fires once and is cleared, and the accessibility
            // helper is told that the scroll position changed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrollIdleCallback != null) {
                    scrollIdleCallback.onComplete();
                    scrollIdleCallback = null;
                }

                FlowAccessibilityHelper.getInstance().notifyScrollChange();
            }
        }
    }

    protected void initRecyclerListeners() {
        if (recyclerView != null) {
            // The accessibility controller reads the song count as its page index and always
            // treats the page as refreshing; it hands back the one-shot load callback and the
            // playback listener used above.
            recyclerView.bindAccessController(new AccessibleRefreshPage() {
                @Override
                public String getPageTitle() {
                    return AccessWidgetUtils.getHintText(this);
                }

                @Override
                public SmartRefreshLayout getRefreshLayout() {
                    return refreshLayout;
                }

                @Override
                public void setLoadListener(CompletionListener l) {
                    scrollIdleCallback = l;
                }

                @Override
                public int getPageIndex() {
                    return songs.size();
                }

                @Override
                public boolean isRefreshing() {
                    return true;
                }

                @Override
                public void setAdapterListener(PlaybackListener l) {
                    loadMoreListener = l;
                }
            });
            // Builds the scroll listener with the presenter as its lifecycle; its low-memory flag
            // is the inverse of the config's advanced-device flag.
            ScrollIdleListener idleListener = new ScrollIdleListener(this.presenter, !MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice());
            recyclerView.addOnScrollListener(idleListener);
        }
    }

    /**
     * Load-more gestures go through songCallback.onReset, which decides between requesting a page
     * and showing the end-of-list toast.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        if (songCallback != null) {
            songCallback.onReset();
        }
    }

    private void requestMusicDetail(FlowDetailSingleSonglistVM vm) {
        // Requests the page that starts at the number of songs already loaded.
        vm.getMusicDetail(loadedCount.get());
    }

    /**
     * Redraws the previously highlighted row, then the row of the currently playing song, and
     * stores that row as lastPosition; -1 means no row is tracked.
     */
    private void refreshPlayingPosition(AtomicInteger
                                            lastPosition, FlowDetailSingleSonglistVM vm, Boolean v) {
        int position = lastPosition.get();
        if (-1 != position) {
            adapter.notifyItemChanged(position);
        }
        FlowMediaBasicInfo mediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        // A song missing from the id map, for example one from another list, resets lastPosition
        // to -1 so that no stale row is redrawn next time.
        Integer index = vm.mSongIdIndexMap.get(mediaInfo.getId().getId());
        if (index != null) {
            adapter.notifyItemChanged(index);
            lastPosition.set(index);
        } else {
            lastPosition.set(-1);
        }
    }

    private void onPlayAllClicked(FlowDetailSingleSonglistVM vm, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        playAll(vm);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Hides any error and shows loading before requesting from the current loaded count.
     */
    protected void playAll(FlowDetailSingleSonglistVM vm) {
        errorView3.setVisibility(GONE);
        presenter.showLoading();
        requestMusicDetail(vm);
    }

    /**
     * Handles each album page: a null result clears the list, a result that has no song list shows
     * an error only when nothing is listed, and a real page either replaces or extends the list.
     */
    private void onAlbumLoaded(FlowDetailSingleSonglistVM vm, FlowResult result) {
        if (result == null) {
            skipNextUpdate = false;
            // 结果为空时清空列表
            clearSongs();
            return;
        }
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return;
        }
        onRefreshStart();
        finishLoading();
        FlowMusicAlbum album = (FlowMusicAlbum) result.data;
        // 更新专辑信息
        if (album != null) {
            vm.mAlbum = album;
        }
        // A null album or a null song list counts as failure; when songs are already listed they
        // are kept, so a failed load-more does not wipe the page.
        if (musicEmpty(album)) {
            FlowBizErrorException error = result.error;
            // 请求失败或者请求结果判定为没有数据
            if (songs.isEmpty()) {
                // 列表也没有的情况则展示为空页面
                showError(error, v -> onPlayAllClicked(vm, v));
            }
            return;
        }
        recyclerView.setVisibility(VISIBLE);
        refreshLayout.setVisibility(VISIBLE);
        errorView3.setVisibility(GONE);
        // Stored so that onReset can tell when every song has been loaded.
        totalCount.set(album.total);
        // An empty but non-null list means there are no more songs: it shows the end toast and
        // stops the load-more spinner.
        if (album.musicList.isEmpty()) {
            ToastUtils2.showToastRes(R.string.already_tail);
            finishLoading();
            return;
        }
        // Turning this on makes the fragment re-enable its play button.
        vm.mGlobalButtonEnabled.setValue(true);
        // A page at offset 0 rebuilds the id map and the list from scratch; for example, a first
        // page of 20 songs maps ids to rows 0 to 19 and sets loadedCount to 20.
        if (album.offset == 0) {
            // 若从头开始则清除历史记录
            vm.mSongIdIndexMap.clear();
            this.loadedCount.set(album.musicList.size());
            for (int i = 0; i < album.musicList.size(); i++) {
                FlowMusicInfo musicInfo = album.musicList.get(i);
                vm.mSongIdIndexMap.put(musicInfo.getId().getId(), i);
            }
            songs.clear();
            songs.addAll(album.musicList);
            adapter.notifyDataSetChanged();
            if (vm.mPlayAllOnStart) {
                vm.playSongs(0, true);
            }
        } else {
            // getAndAdd returns the old count as the base index; with 20 loaded and a page of 20,
            // the new ids map to rows 20 to 39 and loadedCount becomes 40.
            int offset = this.loadedCount.getAndAdd(album.musicList.size());
            for (int i = 0; i < album.musicList.size(); i++) {
                FlowMusicInfo musicInfo = album.musicList.get(i);
                vm.mSongIdIndexMap.put(musicInfo.getId().getId(), i + offset);
            }
            appendSongs(album.musicList);
        }
    }

    private boolean musicEmpty(FlowMusicAlbum album) {
        return album == null || album.musicList == null;
    }

    /**
     * After a skin change only the playing row is redrawn, which is the only row whose state
     * colors depend on playback.
     */
    private void onSkinChanged(FlowDetailSingleSonglistVM vm, Resources v) {
        FlowMediaBasicInfo mediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        Integer index = vm.mSongIdIndexMap.get(mediaInfo.getId().getId());
        if (index != null) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * An empty or null page changes nothing; otherwise the inserted range starts at the old size,
     * so appending 10 rows to 30 inserts rows 30 to 39.
     */
    public void appendSongs(List<FlowMusicInfo> song) {
        if (BeanConverter.isCollectionNotEmpty(song)) {
            songs.addAll(song);
            adapter.notifyItemRangeInserted(songs.size() - song.size(), song.size());
            if (loadMoreListener != null) {
                loadMoreListener.onPause();
            }
        }
    }

    public void clearSongs() {
        songs.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Enables both manual and automatic load-more, both of which route to onRefreshRequested.
     */
    public void initRefreshLayout() {
        setEnableLoadMore(true);
        // 加载更多回调
        refreshLayout.setOnLoadMoreListener(smartRefreshLayout -> {
            onRefreshRequested(smartRefreshLayout);
        });
    }

    public void setEnableLoadMore(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
        refreshLayout.setEnableAutoLoadMore(enabled);
    }

    public void hideError() {
        // Uses INVISIBLE, which keeps the error view's space, whereas other paths use GONE.
        this.errorView3.setVisibility(INVISIBLE);
    }

    /**
     * Hides the list and refresh layout so that the error view takes their place; the listener is
     * its retry action.
     */
    protected void showError(FlowBizErrorException exception, OnClickListener listener) {
        this.refreshLayout.setVisibility(GONE);
        this.recyclerView.setVisibility(GONE);
        FlowErrorView.showErrorInFragment(presenter, errorView3, exception, listener);
    }

    public void finishLoading() {
        // songCallback is set only in bindViewModel, so the spinner is finished only after
        // binding.
        if (songCallback != null) {
            refreshLayout.finishLoadMore(0);
        }
    }

    /**
     * Shared state is adopted before the callback and observers are created, because those read
     * loadedCount, totalCount and songs.
     */
    public void bindViewModel(FlowBaseFragment<? extends FlowDetailSingleSonglistVM> presenter,
                              FlowDetailSingleSonglistVM vm) {
        loadedCount = vm.mOffset;
        totalCount = vm.mTotal;
        songs = vm.mSongListData;
        this.presenter = presenter;

        // Tracks the highlighted row for this binding only, starting at -1 for no row.
        AtomicInteger lastPosition = new AtomicInteger(-1);
        songCallback = new StateCallback() {
            @Override
            public void onReset() {
                // With total 50 and 50 loaded, it shows the end toast; a total of 0 is treated as
                // unknown, so it always requests another page.
                int total = totalCount.get();
                // 当前数量达到
                if (total > 0 && loadedCount.get() >= total) {
                    // 无需加载
                    ToastUtils2.showToastRes(R.string.already_tail);
                    finishLoading();
                } else {
                    requestMusicDetail(vm);
                }
            }

            @Override
            public void onProgress(int index) {
                // 更新当前的播放状态
                lastPosition.set(index);
            }

            @Override
            public void onSuccess(int index) {
                // Indices past the list end are ignored, which covers rows removed since they were
                // bound.
                if (songs.size() <= index) {
                    return;
                }
                // 点播
                if (FlowUIUtils.canClick(200)) {
                    vm.playSongs(index, false);
                }
            }

            @Override
            public void onError(int index) {
                if (songs.size() <= index) {
                    return;
                }
                // 下一首播放
                vm.onNextSongs(index, FlowDetailSonglistView.this.presenter);
            }
        };
        // All three observers follow the presenter's view lifecycle, so they are dropped with the
        // fragment's view.
        vm.mOnPlayLiveData.observe(presenter.getViewLifecycleOwner(), v -> refreshPlayingPosition(lastPosition, vm, v));
        vm.mAlbumData.observe(presenter.getViewLifecycleOwner(), v -> onAlbumLoaded(vm, v));
        if (vm.mAlbum == null) {
            // 正常情况下是没有的，如果有则直接复用
            playAll(vm);
        }
        vm.mSkinChanged.observe(presenter.getViewLifecycleOwner(), v -> onSkinChanged(vm, v));

        // Attached last, because the scroll listener needs the presenter assigned above.
        initRecyclerListeners();
    }

    /**
     * Should be set before bindViewModel so that the first bound rows already use it.
     */
    public void setApplyTopKHint(int k) {
        topKHint = k;
    }
}
