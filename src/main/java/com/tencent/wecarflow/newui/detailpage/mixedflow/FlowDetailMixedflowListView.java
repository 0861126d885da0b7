/*
 * Shows a mixed-flow detail list in a pull-up-to-load RecyclerView, paging through album results
 * from a FlowDetailMixedflowVM. bindViewModel shares the view model's list, offset and total,
 * installs a StateCallback and observes album, playback and skin LiveData. Load-more gestures go
 * through listCallback.onReset to requestMusicDetail. The view model answers through mAlbumData,
 * and onAlbumDataChanged either replaces the list for offset 0 or appends a page. Playback changes
 * redraw only the previously playing row and the newly playing row, found through mSongIdIndexMap.
 */
package com.tencent.wecarflow.newui.detailpage.mixedflow;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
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
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.callback.StateCallback;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedFlowInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;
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

// 歌单详情视图
public class FlowDetailMixedflowListView extends FlowBaseListView {

    /**
     * Created in bindViewModel and null before it, so finishRefresh, onLoadMore and item clicks do
     * nothing until a view model is bound.
     */
    protected StateCallback listCallback;
    protected SmartRefreshLayout refreshLayout;
    protected FlowAccessRecyclerView recyclerView;

    protected SongListAdapter adapter;

    protected FlowErrorView errorView2;

    /**
     * The view model's own list, assigned in bindViewModel, so the adapter's count and every
     * paging method need bindViewModel to have run first.
     */
    protected List<FlowMixedFlowInfo> songList;

    /**
     * Both counters are the view model's AtomicIntegers: offset is how many songs have been loaded
     * so far and is sent as the next request offset, and total is the server count from the last
     * album.
     */
    protected AtomicInteger offset;
    protected AtomicInteger total;

    /**
     * Completion hook set by the accessibility controller; the next idle scroll state fires it
     * once and then clears it.
     */
    private CompletionListener scrollHandler;
    private PlaybackListener loadMoreHelper;

    /**
     * While true, the first non-null album result is dropped without being shown; a null result or
     * that first drop resets it to false.
     */
    protected boolean ignoreNextResult = true;

    /**
     * 歌单列表的适配器
     */
    protected class SongListAdapter extends InflatingAdapter<SongViewHolder> {

        /**
         * Pre-inflates 20 item views so early onCreateViewHolder calls can take a ready holder
         * from pollHolder instead of inflating.
         */
        public SongListAdapter(RecyclerView recyclerView){
            super(recyclerView);
            inflateItems(R.layout.flow_detail_list_songlist_view, 20);
        }

        @Override
        public int getItemCount() {
            return songList.size();
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(@NonNull View item, int viewType) {
            return new SongViewHolder((FlowDetailSongItemView) item);
        }

        @Override
        public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
            holder.bind(songList.get(position),position);
            EventCollector.getInstance().onRecyclerBindViewHolder(holder,position,getItemId(position));
        }

        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            // Reuses a pre-inflated holder when one is left; otherwise inflates the item layout
            // and wraps its inner R.id.item view.
            RecyclerView.ViewHolder holder = pollHolder();
            if (holder instanceof SongViewHolder) {
                return (SongViewHolder) holder;
            }
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.flow_detail_list_songlist_view,
                    viewGroup,
                    false
            );

            FlowDetailSongItemView itemRoot = itemView.findViewById(R.id.item);
            return new SongViewHolder(itemRoot);
        }
    }

    private class SongViewHolder extends RecyclerView.ViewHolder {
        FlowDetailSongItemView songItemView;

        public SongViewHolder(FlowDetailSongItemView itemView) {
            super(itemView);
            songItemView = itemView;
        }

        /**
         * Reports the click to EventCollector before and after forwarding the row index to
         * listCallback.onSuccess, which starts playback.
         */
        private void onItemClick(int songIndex, View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (listCallback != null) {
                listCallback.onSuccess(songIndex);
            }
            EventCollector.getInstance().onViewClicked(view);
        }

        void bind(FlowMixedFlowInfo mixedFlowInfo, int index) {
            songItemView.setShowLeftImage(true);
            songItemView.setOnNextButtonShow(false);
            songItemView.setTitleAndAuthor(mixedFlowInfo.getTitle(), mixedFlowInfo.getAuthor());
            songItemView.setVipBadge(!TextUtils.isEmpty(mixedFlowInfo.getVipDesc()));
            songItemView.setQualityBadge(mixedFlowInfo.getQualityDesc());
            // Image loading is tied to the presenter fragment, which is assigned in bindViewModel.
            songItemView.loadImages(presenter, mixedFlowInfo.getCover());

            FlowMediaBasicInfo media = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            // The row counts as current when its id equals the id of the media now playing; a null
            // playing media means no row is current.
            boolean isCurrent = media != null && media.getId().equals(mixedFlowInfo.getId());
            songItemView.setPlayStatus(isPlaying, isCurrent);

            boolean isFree = mixedFlowInfo.getIsPlayable();
            // Rows whose info is not playable are drawn disabled.
            songItemView.setDisabled(!isFree);
            songItemView.setIndex(index, false);
            songItemView.setDuration(mixedFlowInfo.getDuration());
            // Records this row as the current index so that updatePlayingState can later redraw it
            // when playback moves elsewhere.
            if (isCurrent && listCallback != null) {
                listCallback.onProgress(index);
            }
            songItemView.setOnClickListener(view -> onItemClick(index, view));
        }
    }

    public FlowDetailMixedflowListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowDetailMixedflowListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowDetailMixedflowListView(@NonNull Context context, @Nullable AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout, wires the RecyclerView with its adapter and enables load-more; data
     * arrives only after bindViewModel.
     */
    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.flow_detail_songlist_view, this);

        this.recyclerView = findViewById(R.id.list_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        errorView2 = findViewById(R.id.error_view);
        FlowLinearLayoutManager layoutManager = new FlowLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SongListAdapter(recyclerView);

        // 设备类型 3 使用带留白的适配器
        if (DeviceUtils.getScreenType() == 3) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        initRefresh();
    }

    /**
     * Appends after the existing rows and notifies only the new range: with 20 songs and 15 added,
     * the size becomes 35 and rows 20 to 34 are inserted. The adapter listener is notified even
     * when nothing was added.
     */
    public void appendSongs(List<FlowMixedFlowInfo> songList) {
        if (BeanConverter.isCollectionNotEmpty(songList)) {
            this.songList.addAll(songList);
            adapter.notifyItemRangeInserted(this.songList.size() - songList.size(), songList.size());
        }
        if (loadMoreHelper != null) {
            loadMoreHelper.onPause();
        }
    }

    public void clearSongs() {
        songList.clear();
        adapter.notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
        refreshLayout.setEnableAutoLoadMore(enable);
    }

    /**
     * Pulling up, or auto load-more near the end, calls onLoadMore.
     */
    public void initRefresh() {
        setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }


    /**
     * Ends the load-more animation at once; it is skipped before a view model is bound.
     */
    public void finishRefresh() {
        if (listCallback != null) {
            refreshLayout.finishLoadMore(0);
        }
    }


    /**
     * Gives the accessible RecyclerView a controller exposing the refresh layout, and stores the
     * completion and adapter listeners it hands back. The page index it reports is the number of
     * loaded songs.
     */
    protected void initScrollListeners() {

         if (recyclerView != null) {
             recyclerView.bindAccessController(new AccessibleRefreshPage() {
                @Override
                public SmartRefreshLayout getRefreshLayout() {
                    return refreshLayout;
                }

                @Override
                public void setLoadListener(CompletionListener listener) {
                    scrollHandler = listener;

                }

                @Override
                public int getPageIndex() {
                    return songList.size();
                }

                @Override
                public void setAdapterListener(PlaybackListener listener) {
                    loadMoreHelper = listener;
                }

                @Override
                public boolean isRefreshing() {
                    return true;
                }

                @Override
                public String getPageTitle() {
                    return AccessWidgetUtils.getHintText(this);
                }
            });

             // On devices not flagged as advanced, the scroll listener is created with
             // pause-on-scroll set to true.
             recyclerView.addOnScrollListener(new LoadMoreScrollListener(presenter,
                     !MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice()));
        }
    }

    /**
     * Forwards to listCallback.onReset, which checks for the end of the list before requesting the
     * next page.
     */
    private void onLoadMore(RefreshLayout ignored) {
        if (listCallback != null) {
            listCallback.onReset();
        }
    }


    /**
     * Hides any error view, shows the presenter's loading state and requests the page at the
     * current offset.
     */
    protected void reloadSongs(FlowDetailMixedflowVM viewModel) {
        errorView2.setVisibility(GONE);
        presenter.showLoading();
        requestMusicDetail(viewModel);
    }

    private class LoadMoreScrollListener extends FlowUIUtils.GlideScrollListener {

        public LoadMoreScrollListener(Fragment fragment, boolean isPauseOnScroll) {
            super(fragment, isPauseOnScroll);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state fires the one-shot completion hook and tells the accessibility
            // helper that the scroll position changed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrollHandler != null) {
                    scrollHandler.onComplete();
                    scrollHandler = null;
                }
                FlowAccessibilityHelper.getInstance().notifyScrollChange();
            }
        }
    }

    /**
     * 播放状态改变时
     *
     * @param currentIndex 当前下标
     * @param viewModel    vm
     * @param isPlay       是否在播放
     */
    private void updatePlayingState(AtomicInteger currentIndex, FlowDetailMixedflowVM viewModel, Boolean isPlay) {
        // Redraws the row that was playing before, then looks up the new playing media in
        // mSongIdIndexMap. If the media is not in this list, currentIndex becomes -1 so that no
        // row is redrawn next time.
        int last = currentIndex.get();
        if (-1 != last) {
            adapter.notifyItemChanged(last);
        }
        FlowMediaBasicInfo media = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (media == null) {
            return;
        }
        Integer currentPlaySongIndex = viewModel.mSongIdIndexMap.get(media.getId().getId());
        if (currentPlaySongIndex != null) {
            adapter.notifyItemChanged(currentPlaySongIndex);
            currentIndex.set(currentPlaySongIndex);
        } else {
            currentIndex.set(-1);
        }
    }

    /**
     * 歌单详情返回
     */
    private void onAlbumDataChanged(FlowDetailMixedflowVM viewModel, FlowResult result) {
        // A null result empties the list and ends the skip state without showing an error.
        if (result == null) {
            ignoreNextResult = false;
            clearSongs();
            return;
        }
        if (ignoreNextResult) {
            ignoreNextResult = false;
            return;
        }
        // Any later non-null result ends the loading and load-more states before its data is
        // checked.
        onRefreshStart();
        finishRefresh();
        FlowMixedflowAlbum album = (FlowMixedflowAlbum) result.data;
        if (album != null) {
            viewModel.mAlbum = album;
        }
        // A failed or data-less page shows the error view only while the list is empty, so songs
        // already loaded stay visible when a later page fails.
        if (album == null || album.dataList == null) {
            FlowBizErrorException error = result.error;
            if (songList.isEmpty()) {
                showError(error, view -> onRetryClicked(viewModel, view));
            }
            return;
        }
        recyclerView.setVisibility(VISIBLE);
        refreshLayout.setVisibility(VISIBLE);
        errorView2.setVisibility(GONE);
        total.set(album.total);
        // An empty page means the server has no more songs: the list is left as it is and the
        // end-of-list toast is shown.
        if (album.dataList.isEmpty()) {
            ToastUtils2.showToastRes(R.string.already_tail);
            finishRefresh();
            return;
        }
        viewModel.mGlobalButtonEnabled.setValue(true);

        // Offset 0 is a first or fresh page, so the id map and list are rebuilt. With 20 songs,
        // offset becomes 20 and ids map to indexes 0 to 19.
        if (viewModel.mAlbum.offset == 0) {
            viewModel.mSongIdIndexMap.clear();
            int index = album.dataList.size();
            offset.set(index);
            for (int i = 0; i < viewModel.mAlbum.dataList.size(); i++) {
                FlowMixedFlowInfo song = viewModel.mAlbum.dataList.get(i);
                viewModel.mSongIdIndexMap.put(song.getId().getId(), i);
            }
            songList.clear();
            songList.addAll(viewModel.mAlbum.dataList);
            adapter.notifyDataSetChanged();

            // Starts playback from the first song when the view model asked to play all on start.
            if (viewModel.mPlayAllOnStart) {
                viewModel.playSongs(0, true);
            }
        } else {
            // Later pages map ids after the existing rows. If offset is 20 and the page holds 20
            // songs, getAndAdd returns 20, ids map to 20 to 39 and offset becomes 40.
            int oldIndex = offset.getAndAdd(viewModel.mAlbum.dataList.size());
            for (int i = 0; i < viewModel.mAlbum.dataList.size(); i++) {
                FlowMixedFlowInfo song = viewModel.mAlbum.dataList.get(i);
                viewModel.mSongIdIndexMap.put(song.getId().getId(), i + oldIndex);
            }
            appendSongs(viewModel.mAlbum.dataList);
        }
    }

    private void onRetryClicked(FlowDetailMixedflowVM viewModel, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        reloadSongs(viewModel);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * 皮肤适配
     */
    private void onSkinChanged(FlowDetailMixedflowVM viewModel, Resources resources) {
        // Only the currently playing row is redrawn when the skin changes; other rows keep their
        // bindings.
        FlowMediaBasicInfo media = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (media == null) {
            return;
        }
        Integer currentPlaySongIndex = viewModel.mSongIdIndexMap.get(media.getId().getId());
        if (currentPlaySongIndex != null) {
            adapter.notifyItemChanged(currentPlaySongIndex);
        }
    }

    /**
     * 绑定
     */
    public void bindViewModel(FlowDetailMixedflowFragment listener, FlowDetailMixedflowVM viewModel) {

        // Sharing the view model's containers keeps loaded songs and paging position across
        // recreation of the view.
        offset = viewModel.mOffset;
        total = viewModel.mTotal;
        songList = viewModel.mSongListData;
        this.presenter = listener;

        // Index of the row last bound as playing, shared by onProgress and updatePlayingState; -1
        // means none.
        AtomicInteger currentIndex = new AtomicInteger(-1);

        listCallback = new StateCallback() {
            @Override
            public void onReset() {
                // Stops paging once the total is known and reached. With a total of 40 and an
                // offset of 40, the toast shows and no request is sent; a total of 0 always
                // requests.
                int totalSongs = total.get();
                if (totalSongs > 0 && offset.get() >= totalSongs) {
                    ToastUtils2.showToastRes(R.string.already_tail);
                    finishRefresh();
                    return;
                }
                requestMusicDetail(viewModel);
            }

            @Override
            public void onProgress(int index) {
                currentIndex.set(index);
            }

            @Override
            public void onSuccess(int index) {
                // Ignores indexes past the loaded list, then lets FlowUIUtils.canClick throttle
                // repeated taps before starting playback.
                if (songList.size() <= index) {
                    return;
                }
                if (!FlowUIUtils.canClick(200)) return;

                viewModel.playSongs(index,false);

            }

            @Override
            public void onError(int status) {

            }
        };

        viewModel.mOnPlayLiveData.observe(listener.getViewLifecycleOwner(), aBoolean ->
                updatePlayingState(currentIndex, viewModel, aBoolean));
        viewModel.mAlbumData.observe(listener.getViewLifecycleOwner(), result ->
                onAlbumDataChanged(viewModel, result));

        // A view model that already holds an album keeps its list, so a request is sent only on
        // the first bind.
        if (viewModel.mAlbum == null) {
            reloadSongs(viewModel);
        }

        viewModel.mSkinChanged.observe(listener.getViewLifecycleOwner(), resources ->
                onSkinChanged(viewModel, resources));

        // Needs presenter to be set, since the scroll listener is built with it.
        initScrollListeners();
    }

    private void requestMusicDetail(FlowDetailMixedflowVM viewModel) {
        // The next page starts at the number of songs already loaded.
        viewModel.getMusicDetail(offset.get());
    }

    /**
     * Replaces the list with the error view; reloadSongs hides the error view again, but the list
     * becomes visible again only when a result with data arrives.
     */
    protected void showError(FlowBizErrorException error, View.OnClickListener clickListener) {
        refreshLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        FlowErrorView.showErrorInFragment(presenter, errorView2, error, clickListener);
    }
}
