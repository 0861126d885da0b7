/*
 * Shows broadcast album search results as a paged card list whose offset, total and album list
 * live in FlowSearchVM, so the paging state outlives the view. Each newly observed page is
 * counted, appended to that shared list and turned into cards. Load-more requests the next page at
 * the current offset until a known total is reached. Retry, and rebinding after an error, restart
 * the request with the loading indicator shown.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowSearchBroadcastView extends FlowSearchCardListView {
    private AtomicInteger totalCount;
    private AtomicInteger loadedCount;
    private List<FlowBroadcastAlbumInfo> albumList;
    /**
     * LiveData value present at bind time; observe replays it at once, and comparing by reference
     * tells that replay apart from a newly loaded page.
     */
    private FlowResult<FlowBroadcastAlbumList> appliedResult;

    public FlowSearchBroadcastView(@NonNull Context context) {
        super(context);
    }

    public FlowSearchBroadcastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowSearchBroadcastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LogUtils.info("FlowSearchBroadcastView", "initView");
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(R.layout.flow_search_card_list, this);
        errorView = findViewById(R.id.error_view);
        cardList = findViewById(R.id.common_card_list);
        cardList.setDefaultCoverResId(R.mipmap.flow_podcast_cover_default);
        cardList.setUserTabTag("5");
    }

    private void onLoadMore(FlowSearchVM searchVM, RefreshLayout refreshLayout) {
        int total = totalCount.get();
        // A total of zero or less is treated as unknown, so loading continues; e.g. total 40 with
        // 40 loaded shows the end toast, while total -1 after clearList requests again at offset
        // 0.
        if (total > 0 && loadedCount.get() >= total) {
            ToastUtils2.showToastRes(R.string.already_tail);
            finishLoading();
        } else {
            requestMore(searchVM);
        }
    }

    private void onRetryClick(FlowSearchVM searchVM, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        resetAndRequest(searchVM);
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onResultChanged(FlowSearchVM searchVM, FlowResult<FlowBroadcastAlbumList> flowResult) {
        if (flowResult == null) {
            clearList();
            return;
        }
        onRefreshStart();
        finishLoading();
        FlowBroadcastAlbumList data = flowResult.data;
        if (data == null || data.dataList == null) {
            FlowBizErrorException bizErrorException = flowResult.error;
            // A failed page replaces the list with the error view only when nothing has been
            // loaded yet; otherwise the earlier cards stay visible.
            if (albumList.isEmpty()) {
                showError(bizErrorException, view -> onRetryClick(searchVM, view));
            }
        } else {
            errorView.setVisibility(GONE);
            cardList.setVisibility(VISIBLE);
            if (flowResult == appliedResult) {
                // A replayed cached page is already counted; the cards are rebuilt from the full list.
                cardList.clearData();
                cardList.appendCards(SearchItemMapper.toCardItems(albumList));
                return;
            }
            // Counters are updated before appending, so the next requestMore uses the new offset;
            // e.g. 20 loaded plus a page of 20 gives offset 40.
            loadedCount.getAndAdd(data.dataList.size());
            totalCount.set(data.total);

            albumList.addAll(data.dataList);
            cardList.appendCards(SearchItemMapper.toCardItems(data.dataList));
        }
    }

    private void finishLoading() {
        cardList.resetLoadMoreState();
    }

    /**
     * Passes the number of albums loaded so far as the offset of the next page.
     */
    private void requestMore(FlowSearchVM searchVM) {
        searchVM.loadBroadcasts(loadedCount.get());
    }

    private void resetAndRequest(FlowSearchVM searchVM) {
        errorView.setVisibility(GONE);
        presenter.showLoading();
        requestMore(searchVM);
    }

    @Override
    public void bindViewModel(FlowSearchVM searchVM) {
        // Rebinding re-requests only when the last attempt left the error view showing.
        if (errorView.getVisibility() == VISIBLE) {
            resetAndRequest(searchVM);
        }
    }


    /**
     * Clears both the cards and the shared view model state, so the next load starts again from
     * offset 0 with an unknown total.
     */
    public void clearList() {
        albumList.clear();
        cardList.clearData();
        loadedCount.set(0);
        totalCount.set(-1);
    }

    public void bindViewModel(final FlowBaseFragment presenter, final FlowSearchVM searchVM) {
        // These fields come from the view model, so this overload must run before any load-more,
        // click or result callback uses them.
        loadedCount = searchVM.broadcastPageOffset;
        totalCount = searchVM.broadcastLastIndex;
        albumList = searchVM.broadcastAlbums;
        this.presenter = presenter;
        cardList.bindFragmentDefault(presenter, searchVM, refreshLayout -> onLoadMore(searchVM, refreshLayout),
            new FlowCommonCardList.OnCardClickListener() {
            @Override
            public void onCardClick(FlowCommonCardList.ClickType clickType, int index) {
                // Clicks past the end of the album list are ignored, e.g. index 5 with 5 albums.
                if (albumList.size() <= index) {
                    return;
                }
                if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                    searchVM.playBroadcastAlbum(albumList, index, false);
                } else if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                    searchVM.playBroadcastAlbum(albumList, index, true);
                }
            }

            @Override
            public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int index, boolean isChecked) {

            }
        });
        // Removing earlier observers first keeps repeated binds from delivering each result more
        // than once.
        searchVM.broadcastListLiveData.removeObservers(presenter.getViewLifecycleOwner());
        appliedResult = searchVM.broadcastListLiveData.getValue();
        searchVM.broadcastListLiveData.observe(presenter.getViewLifecycleOwner(),
            flowResult -> onResultChanged(searchVM, flowResult));
        // A request goes out only when the view model holds no result yet; a cached result is
        // shown through the observer replay instead.
        if (searchVM.broadcastListLiveData.getValue() == null) {
            resetAndRequest(searchVM);
        }
    }
}
