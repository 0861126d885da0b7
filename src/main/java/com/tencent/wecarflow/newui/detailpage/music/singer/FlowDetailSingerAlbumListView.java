/*
 * Shows one ordering (hot or by time) of a singer's albums as a paged grid with load-more. The
 * three-argument bindViewModel picks the matching LiveData, offset and total counters, album list
 * and album-id-to-position map from FlowDetailSingerVM, so each ordering keeps its own paging
 * state in the view model. It must run before any load or load-more, since those callbacks use the
 * fields it sets. loadAlbumList sends requests to the view model, and results come back through
 * the LiveData observer onAlbumListChanged, which appends albums and advances the offset.
 * Load-more from the refresh layout passes through loadMoreListener, which stops once the total is
 * reached, and playback changes repaint the previously and currently playing rows.
 */
package com.tencent.wecarflow.newui.detailpage.music.singer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.adapt.callback.ActionCallback;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.newui.access.AccessWidgetUtils;
import com.tencent.wecarflow.newui.access.AccessibleRefreshPage;
import com.tencent.wecarflow.newui.access.FlowAccessRecyclerView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.CompletionListener;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.newui.widget.PlaybackListener;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowDetailSingerAlbumListView extends FlowBaseListView implements SingerPage {

    private FlowAccessRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FlowErrorView errorView4;

    private AlbumAdapter albumAdapter;
    private ActionCallback loadMoreListener;
    private PlaybackListener dataChangeListener;
    private CompletionListener scrollCallback;
    /**
     * The first non-null result delivered to this view is skipped; a null result also clears this
     * flag.
     */
    private boolean firstLoad = true;
    private FlowDetailSingerVM viewModel;

    /**
     * These five fields alias the view model's state for the chosen order, so appending here
     * changes the view model's list and counters directly.
     */
    private MutableLiveData<FlowResult<FlowSingerAlbumList>> albumListData;
    private AtomicInteger offsetCounter;
    private AtomicInteger totalCounter;
    private List<FlowSingerAlbumInfo> albumList;
    private Map<String, Integer> albumIdIndexMap;
    private FlowMusicEnum.SingerOrderType orderType;

    public FlowDetailSingerAlbumListView(Context context) {
        super(context);
        initViews(context);
    }

    public FlowDetailSingerAlbumListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowDetailSingerAlbumListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_detail_singer_album_list, this);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        errorView4 = findViewById(R.id.error_view);

        albumAdapter = new AlbumAdapter(recyclerView);

        // The same span count feeds the grid and the spacing decoration, so their column
        // arithmetic agrees.
        int spanCount = FlowUIUtils.getScreenSpanCount();
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount));

        if (DeviceUtils.getScreenType() == 3) {
            recyclerView.setPaddingAdapter(albumAdapter);
        } else {
            recyclerView.setAdapter(albumAdapter);
        }
        setupRefresh();
    }

    /**
     * Load-more trigger from the refresh layout; it does nothing until bindViewModel has created
     * loadMoreListener.
     */
    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (loadMoreListener != null) {
            loadMoreListener.onReady();
        }
    }

    /**
     * selectedPosition holds the adapter position last drawn as playing, or -1 for none. The old
     * row is repainted first, then the current album's id is looked up in albumIdIndexMap. A hit
     * repaints and remembers that row, while an album outside this list resets the position to -1.
     * If nothing is playing, the method returns after repainting the old row and keeps the stored
     * position.
     */
    private void onPlayingChanged(AtomicInteger selectedPosition, Boolean playing) {
        int lastPosition = selectedPosition.get();
        if (-1 != lastPosition) {
            // 刷新之前播放的条目
            albumAdapter.notifyItemChanged(lastPosition);
        }
        FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider
                .getFlowMediaPlay()
                .getCurrentPlayingAlbumInfo();
        if (playingAlbumInfo == null) {
            return;
        }
        Integer currentPosition = albumIdIndexMap.get(playingAlbumInfo.id.getId());
        if (currentPosition != null) {
            albumAdapter.notifyItemChanged(currentPosition);
            selectedPosition.set(currentPosition);
        } else {
            selectedPosition.set(-1);
        }
    }

    private void onRetryClick(FlowDetailSingerVM viewModel, View view) {
        // Click reporting brackets the reload with before and after events.
        EventCollector.getInstance().onViewClickedBefore(view);
        reloadAlbums(viewModel);
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onAlbumListChanged(
            FlowMusicEnum.SingerOrderType orderType,
            FlowDetailSingerVM viewModel,
            FlowResult<FlowSingerAlbumList> flowResult
    ) {
        // A null result empties the list and ends the first-result skip without touching the
        // offset or the id map.
        if (flowResult == null) {
            firstLoad = false;
            clearAlbums();
            return;
        }
        if (firstLoad) {
            firstLoad = false;
            return;
        }
        onRefreshStart();
        stopRefreshing();
        FlowSingerAlbumList resultList = flowResult.data;
        // The raw page is kept on the view model under the wrapper for its order, even when
        // dataList is null.
        if (resultList != null) {
            if (orderType == FlowMusicEnum.SingerOrderType.Hot) {
                viewModel.mHotAlbumListWrapper = resultList;
            } else {
                viewModel.mTimeAlbumListWrapper = resultList;
            }
        }
        if (resultList != null && resultList.dataList != null) {
            recyclerView.setVisibility(VISIBLE);
            refreshLayout.setVisibility(VISIBLE);
            errorView4.setVisibility(GONE);
            // getAndAdd returns the offset before this page, which is also where the page starts
            // in albumList, because both grow by the same count. With 20 albums loaded and a page
            // of 10, lastPosition is 20, the offset becomes 30 and the new ids map to 20 to 29.
            int lastPosition = offsetCounter.getAndAdd(resultList.dataList.size());
            // The server total replaces the stored one on each page and is what loadMoreListener
            // compares against.
            totalCounter.set(resultList.total);
            // An empty page means the end was reached: a tail toast is shown and nothing is
            // appended, though the offset and total were already updated.
            if (resultList.dataList.isEmpty()) {
                ToastUtils2.showToastRes(R.string.already_tail);
                stopRefreshing();
            } else {
                for (int i = 0; i < resultList.dataList.size(); i++) {
                    FlowSingerAlbumInfo albumInfo = resultList.dataList.get(i);
                    albumIdIndexMap.put(albumInfo.id.getId(), i + lastPosition);
                }
                appendAlbums(resultList.dataList);
            }
        } else {
            FlowBizErrorException error = flowResult.error;
            // An error replaces the grid with the error view only when nothing has been loaded; a
            // failed later page leaves the existing albums visible.
            if (albumList.isEmpty()) {
                showError(error, view -> onRetryClick(viewModel, view));
            }
        }
    }

    /**
     * Requests the page at the current offset for this order; the answer arrives through
     * albumListData, which is observed in bindViewModel.
     */
    private void loadAlbumList(FlowDetailSingerVM viewModel) {
        viewModel.getSingerAlbumListDetail(
                orderType,
                offsetCounter.get(),
                albumListData
        );
    }

    private void reloadAlbums(FlowDetailSingerVM viewModel) {
        errorView4.setVisibility(GONE);
        // Uses the fragment stored as presenter by bindViewModel to show loading.
        presenter.showLoading();
        loadAlbumList(viewModel);
    }

    public void appendAlbums(List<FlowSingerAlbumInfo> fromData) {
        if (BeanConverter.isCollectionNotEmpty(fromData)) {
            albumList.addAll(fromData);
            // The inserted range starts at the old size: 20 existing albums plus 10 new ones give
            // an insert at 20 of 10 items.
            albumAdapter.notifyItemRangeInserted(albumList.size() - fromData.size(), fromData.size());
            // dataChangeListener comes from the accessibility controller through
            // setAdapterListener and is told after each non-empty append.
            if (dataChangeListener != null) {
                dataChangeListener.onPause();
            }
        }
    }

    public void clearAlbums() {
        // Only the visible list is emptied; the offset, total and id map keep their values.
        albumList.clear();
        albumAdapter.notifyDataSetChanged();
    }

    public void setupRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // Auto load-more is on, so reaching the end of the list triggers onRefresh without a pull
        // gesture.
        refreshLayout.setOnLoadMoreListener(this::onRefresh);
    }

    @Override
    public void bindViewModel(FlowDetailSingerVM viewModel) {
        // This overload only retries, and only while the error view is showing; it does not rebind
        // state or observers.
        if (errorView4.getVisibility() == VISIBLE) {
            reloadAlbums(viewModel);
        }
    }

    public void stopRefreshing() {
        // finishLoadMore(0) ends the load-more indicator immediately; the call is skipped until
        // bindViewModel has created loadMoreListener.
        if (loadMoreListener != null) {
            refreshLayout.finishLoadMore(0);
        }
    }

    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;

        GridSpacingDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                RecyclerView parent, @NonNull RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            // Each item's left and right insets are chosen so the gap between neighbours totals
            // one margin and the outer edges get none. With 4 columns and a scaled margin of 48,
            // columns 0 to 3 get left insets of 0, 12, 24 and 36 and right insets of 36, 24, 12
            // and 0.
            int column = itemPosition % spanCount;
            int margin = ScreenAdapter2.getInstance().scaleSize(48);
            outRect.left = margin * column / spanCount;
            outRect.right = margin - (margin * (column + 1) / spanCount);
            // Only rows after the first get a top gap.
            if (itemPosition >= spanCount) {
                outRect.top = margin;
            }
        }
    }

    public void bindViewModel(FlowBaseFragment<FlowDetailSingerVM> presenter, FlowDetailSingerVM viewModel,
            FlowMusicEnum.SingerOrderType orderType) {
        this.viewModel = viewModel;
        this.orderType = orderType;
        this.presenter = presenter;
        if (orderType == FlowMusicEnum.SingerOrderType.Hot) {
            albumListData = viewModel.mHotAlbumListData;
            offsetCounter = viewModel.mHotAlbumListOffset;
            totalCounter = viewModel.mHotAlbumListTotal;
            albumList = viewModel.mHotAlbumList;
            albumIdIndexMap = viewModel.mHotAlbumIdIndexMap;
        } else {
            albumListData = viewModel.mTimeAlbumListData;
            offsetCounter = viewModel.mTimeAlbumListOffset;
            totalCounter = viewModel.mTimeAlbumListTotal;
            albumList = viewModel.mTimeAlbumList;
            albumIdIndexMap = viewModel.mTimeAlbumIdIndexMap;
        }
        // Position of the row last drawn as playing for this binding, shared with the playback
        // observer; -1 means none.
        AtomicInteger selectedPosition = new AtomicInteger(-1);
        loadMoreListener = new ActionCallback() {
            @Override
            public void onReady() {
                int total = totalCounter.get();
                // A total of 0 or less is treated as not yet known and always loads. Otherwise
                // loading stops once the offset reaches the total: with a total of 25, a load runs
                // at offset 20 but the tail toast shows at 25.
                if (total <= 0 || offsetCounter.get() < total) {
                    loadAlbumList(viewModel);
                } else {
                    ToastUtils2.showToastRes(R.string.already_tail);
                    stopRefreshing();
                }
            }

            @Override
            public void onStateChanged(int newState) {

            }
        };
        // Both observers use the fragment's view lifecycle, so they are removed when its view is
        // destroyed.
        viewModel.mOnPlayLiveData.observe(
                presenter.getViewLifecycleOwner(), (playing) -> this.onPlayingChanged(
                        selectedPosition,
                        playing));
        albumListData
            .observe(presenter.getViewLifecycleOwner(), data -> onAlbumListChanged(orderType, viewModel, data));

        // When the view model already holds albums for this order, they are shown without a new
        // request.
        if (albumList.isEmpty()) {
            reloadAlbums(viewModel);
        }

        if (recyclerView != null) {
            // The accessibility controller reads the refresh layout and the loaded count as the
            // page index. It hands back a one-shot scroll callback and an adapter listener, which
            // this view stores; isRefreshing always reports true.
            recyclerView.bindAccessController(new AccessibleRefreshPage() {
                @Override
                public SmartRefreshLayout getRefreshLayout() {
                    return refreshLayout;
                }

                @Override
                public void setLoadListener(CompletionListener listener) {
                    scrollCallback = listener;
                }

                @Override
                public int getPageIndex() {
                    return albumList.size();
                }

                @Override
                public void setAdapterListener(PlaybackListener listener) {
                    dataChangeListener = listener;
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
            // The scroll listener's enable flag is true only on devices that are not advanced.
            recyclerView.addOnScrollListener(
                    new AlbumScrollListener(
                            presenter, !MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice()));
        }
    }

    private class AlbumAdapter extends InflatingAdapter<AlbumViewHolder> {
        public AlbumAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            // Asks InflatingAdapter to prepare 20 item views ahead; onCreateViewHolder takes from
            // that pool before inflating.
            inflateItems(R.layout.flow_detail_singer_list_album_item, 20);
        }

        @Override
        public int getItemCount() {
            return albumList.size();
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(@NonNull View view, int viewType) {
            return new AlbumViewHolder((FlowDetailSingerAlbumItemView) view);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
            holder.bind(albumList.get(position), position);
            long itemId = getItemId(position);
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, itemId);
        }

        @Override
        public @NonNull
        AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = pollHolder();
            // A pooled holder is used only if it is an AlbumViewHolder; otherwise a new item
            // layout is inflated and its inner item view is wrapped.
            if (holder instanceof AlbumViewHolder) {
                return (AlbumViewHolder) holder;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_detail_singer_list_album_item, parent, false);
            FlowDetailSingerAlbumItemView songItemView = view.findViewById(R.id.item);
            return new AlbumViewHolder(songItemView);
        }
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder {
        FlowDetailSingerAlbumItemView albumItemView;

        public AlbumViewHolder(FlowDetailSingerAlbumItemView albumItemView) {
            super(albumItemView);
            this.albumItemView = albumItemView;
        }

        void bind(FlowSingerAlbumInfo albumInfo, int position) {
            // The subtitle is the album's update time, formatted from seconds.
            albumItemView.setTexts(albumInfo.title, CommonUtils2
                    .formatDateFromSeconds(albumInfo.updateTime));
            albumItemView.loadCover(presenter, albumInfo.cover);
            // Adapter position plus 1, so accessibility indexes start at 1.
            albumItemView.setIndex(position + 1);
            FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay()
                    .getCurrentPlayingAlbumInfo();
            // An album is drawn as playing only when it is the current playing album and playback
            // is active.
            boolean isPlaying = playingAlbumInfo != null && playingAlbumInfo.id.equals(
                    albumInfo.id);
            albumItemView.setIsPlaying(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying() && isPlaying);
            if (isPlaying || loadMoreListener != null) {
                loadMoreListener.onStateChanged(position);
            }
            // Listeners are set again on every bind, so a recycled card acts on the album it now
            // shows. A click opens the album detail route with the id, source info, title and
            // cover, unless canClickNow refuses.
            albumItemView.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("albumId", albumInfo.id.getId());
                    params.put("sourceInfo", albumInfo.id.getSourceInfo());
                    params.put("title", albumInfo.title);
                    params.put("image", albumInfo.cover);
                    FlowRouter
                            .getInstance()
                            .navigate(ContextHolder2.getContext(), "qflow_detail_album", params);
                }
                EventCollector.getInstance().onViewClicked(v);
            });
            albumItemView.setOnQuickPlayListener(v -> onQuickPlayClicked(albumInfo, v));
        }

        private void onQuickPlayClicked(FlowSingerAlbumInfo albumInfo, View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowUIUtils.canClickNow()) {
                // Quick play builds a playlist quick-play item from the album and passes it to the
                // view model with a null second argument.
                QuickPlayFeedItem feedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(albumInfo);
                viewModel.quickPlay(feedItem, null);
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    }

    protected void showError(FlowBizErrorException error, OnClickListener listener) {
        // The grid and refresh layout are hidden, so only the error view and its retry listener
        // remain.
        refreshLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        FlowErrorView.showErrorInFragment(presenter, errorView4, error, listener);
    }

    private class AlbumScrollListener extends FlowUIUtils.GlideScrollListener {

        public AlbumScrollListener(Fragment fragment, boolean enable) {
            super(fragment, enable);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // At scroll idle the pending accessibility callback runs once and is cleared, then the
            // accessibility helper is told the scroll changed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrollCallback != null) {
                    scrollCallback.onComplete();
                    scrollCallback = null;
                }
                FlowAccessibilityHelper.getInstance().notifyScrollChange();
            }
        }
    }
}
