/*
 * Shows combined search results over several content types in one recycler view driven by
 * SearchMixedAdapter. Binding creates the adapter, observes the mixed result, play state and skin
 * LiveData, and requests content only when no result is cached. A request asks for a set number of
 * items for each content type the view model reports. Each successful result publishes per-type
 * totals to the view model's count LiveData and refreshes the adapter, while a missing payload
 * swaps the list for a retryable error view. Load-more never fetches; it only tells the user the
 * end is reached.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchMixedContentList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.access.FlowAccessComplexRecycleView;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowLinearLayoutManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

/**
 * 综合搜索结果列表
 */


public class FlowSearchMixedView extends FlowBaseListView implements SearchViewModelBinder {
    private SearchMixedAdapter adapter;
    private FlowAccessComplexRecycleView recyclerView;
    private int songColumns;
    private int albumColumns;
    FlowErrorView errorView;
    private SmartRefreshLayout refreshLayout;

    public FlowSearchMixedView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowSearchMixedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowSearchMixedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LogUtils.info("FlowSearchMixedView", "initView");
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(R.layout.flow_search_mixed_view, this);

        errorView = findViewById(R.id.error_view);
        recyclerView = findViewById(R.id.mixed_list_recycler_view);
        FlowLinearLayoutManager layoutManager = new FlowLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = findViewById(R.id.mixed_list_refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);

        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // Usable width is the screen width less the spacing dimension on both sides; e.g. a 1920
        // px screen with 20 px spacing gives 1880 px for the album column count.
        int maxWidth = (int)(ScreenUtils2.getScreenWidth() - getResources()
            .getDimension(R.dimen.flow_space_10_base) * 2);
        songColumns = FlowUIUtils.getColumnCount();
        albumColumns = FlowUIUtils.getCardCount(maxWidth);

        recyclerView.setHintText("0");
    }

    /**
     * All mixed results arrive in one request, so a load-more gesture just shows the end toast and
     * closes the footer.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        ToastUtils2.showToastRes(R.string.already_tail);
        finishLoading();
    }

    /**
     * Any play state change redraws every row so the rows can reflect the new play state.
     */
    private void onPlayStateChanged(Boolean aBoolean) {
        adapter.notifyDataSetChanged();
    }

    private void onRetryClick(FlowSearchVM searchVM, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        resetAndRequest(searchVM);
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onResultChanged(FlowSearchVM searchVM, FlowResult<FlowSearchMixedContentList> flowResult) {
        if (flowResult == null) {
            clearList();
            return;
        }
        onRefreshStart();
        finishLoading();
        FlowSearchMixedContentList data = flowResult.data;
        // Unlike the broadcast list, a missing payload always replaces the list with the error
        // view, even when rows from an earlier result exist.
        if (data == null) {
            showError(flowResult.error, view -> onRetryClick(searchVM, view));
            return;
        }
        errorView.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
        // A count is published only for a type with results, so a type that comes back empty
        // leaves its count LiveData at its previous value.
        if (!data.songList.isEmpty()) {
            searchVM.songCountLiveData.setValue(data.songTotal);
        }
        if (!data.musicAlbumList.isEmpty()) {
            searchVM.albumCountLiveData.setValue(data.musicAlbumTotal);
        }
        if (!data.podcastAlbumList.isEmpty()) {
            searchVM.podcastCountLiveData.setValue(data.podcastAlbumTotal);
        }
        if (!data.broadcastAlbumList.isEmpty()) {
            searchVM.broadcastCountLiveData.setValue(data.broadcastAlbumTotal);
        }
        if (!data.singerList.isEmpty()) {
            searchVM.singerCountLiveData.setValue(data.singerTotal);
        }
        adapter.refreshItems();
    }

    private void onSkinChanged(Resources resources) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Closes the load-more footer with no delay.
     */
    private void finishLoading() {
        refreshLayout.finishLoadMore(0);
    }

    private void updatePadding(FlowSearchVM searchVM) {
        boolean hasSong = searchVM.hasSongType();
        boolean hasAlbum = searchVM.hasMusicAlbumType();
        boolean hasSinger = searchVM.hasSingerType();
        boolean hasPodcast = searchVM.hasPodcastType();
        boolean hasBroadcast = searchVM.hasBroadcastType();
        // Types present in the view model ask for 50 songs or albumColumns items, and all others
        // pass -1; e.g. with only songs and singers and 5 album columns, the call is (50, -1, 5,
        // -1, -1).
        int songNum = hasSong ? 50 : -1;
        int musicAlbumNum = hasAlbum ? albumColumns : -1;
        int singerNum = hasSinger ? albumColumns : -1;
        int podcastAlbumNum = hasPodcast ? albumColumns : -1;
        int broadcastAlbumNum = hasBroadcast ? albumColumns : -1;

        searchVM.loadMixedContent(
            songNum,
            musicAlbumNum,
            singerNum,
            podcastAlbumNum,
            broadcastAlbumNum
        );
    }

    private void resetAndRequest(FlowSearchVM searchVM) {
        errorView.setVisibility(GONE);
        presenter.showLoading();
        updatePadding(searchVM);
    }

    @Override
    public void bindViewModel(FlowSearchVM searchVM) {
        // Rebinding re-requests only when the last attempt left the error view showing.
        if (errorView.getVisibility() == VISIBLE) {
            resetAndRequest(searchVM);
        }
    }

    /**
     * Hides the refresh layout first so that only the error view remains visible.
     */
    private void showError(FlowBizErrorException error, View.OnClickListener retryListener) {
        refreshLayout.setVisibility(GONE);
        FlowErrorView.showErrorInFragment(presenter, errorView, error, retryListener);
    }

    /**
     * Empties the adapter only; counts already published to the view model keep their values.
     */
    public void clearList() {
        adapter.clearItems();
    }

    public void bindViewModel(FlowBaseFragment presenter, final FlowSearchVM searchVM) {
        this.presenter = presenter;

        // A new adapter is built on every bind, so it always holds the current searchVM and
        // presenter.
        adapter = new SearchMixedAdapter(searchVM, presenter, songColumns, albumColumns);
        // 设备类型3使用带内边距的适配器
        if (DeviceUtils.getScreenType() == 3) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        searchVM.mOnPlayLiveData.observe(this.presenter.getViewLifecycleOwner(), this::onPlayStateChanged);
        // Earlier mixed result observers are removed before observing again, so a rebind does not
        // handle each result twice.
        searchVM.mixedResultLiveData.removeObservers(presenter.getViewLifecycleOwner());
        searchVM.mixedResultLiveData.observe(presenter.getViewLifecycleOwner(),
            flowResult -> onResultChanged(searchVM, flowResult));
        // Only an empty cache triggers a request; an existing result reaches onResultChanged
        // through the observer replay.
        if (searchVM.mixedResultLiveData.getValue() == null) {
            resetAndRequest(searchVM);
        }
        searchVM.mSkinChanged.observe(this.presenter.getViewLifecycleOwner(), this::onSkinChanged);
    }
}
