/*
 * Shows the podcast album results of a search as a paged card list backed by counters and a list
 * held in FlowSearchVM. bind links the fields to that shared state, wires clicks and load-more,
 * and observes the podcast LiveData. A wrapper observer redraws the cached result from the stored
 * podcasts. Every other result goes to handleResult, which clears on null, appends a page, or
 * shows an error page when nothing is loaded. The next page is requested by passing the loaded
 * count as the offset to loadPodcasts. The fields stay null until bind runs, so the other methods
 * depend on it being called first.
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
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 电台Tab视图
 */
public class FlowSearchPodcastView extends FlowSearchCardListView {

    /**
     * 已加载的电台数量
     */
    private AtomicInteger loadedCount;
    /**
     * 总数，若<=0，代表数量未知
     */
    private AtomicInteger totalCount;
    /**
     * 已加载的电台专辑
     */
    private List<FlowAlbumInfo> podcasts;

    public FlowSearchPodcastView(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs from the card list's load-more callback. With a total of 15 and 15 loaded, it toasts
     * the end message and resets the load-more state. A total of 0 or less means unknown, so it
     * requests again.
     */
    private void loadMore(@NonNull FlowSearchVM dataDelegateSearchListVM, RefreshLayout refreshLayout) {
        int totalCount = this.totalCount.get();
        if (totalCount > 0 && loadedCount.get() >= totalCount) {
            // 已经到末尾了。
            ToastUtils2.showToastRes(R.string.already_tail);
            finishLoading();
            return;
        }
        requestNextPage(dataDelegateSearchListVM);
    }

    /**
     * The reload sits between the EventCollector click-before and click-after calls so that the
     * retry click is reported.
     */
    private void retryLoad(@NonNull FlowSearchVM dataDelegateSearchListVM, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        reloadPage(dataDelegateSearchListVM);
        EventCollector.getInstance().onViewClicked(v);
    }

    private void handleResult(@NonNull FlowSearchVM dataDelegateSearchListVM,
                              FlowResult<FlowPodcastAlbumList> result) {
        if (null == result) {
            // A null result resets the shared podcasts, offset and total, so the next request
            // starts from offset 0.
            clearList();
            return;
        }
        // The loading indicators end on every non-null result, whether it is a page or an error.
        onRefreshStart();
        finishLoading();
        FlowPodcastAlbumList data = result.data;
        if (null != data && null != data.dataList) {
            errorView.setVisibility(GONE);
            cardList.setVisibility(VISIBLE);
            // The offset grows by the page size. With 10 loaded and a page of 10, the next request
            // asks from 10 + 10 = 20. The total takes the latest page's value.
            loadedCount.getAndAdd(data.dataList.size());
            totalCount.set(data.total);
            podcasts.addAll(data.dataList);
            // 更新列表
            cardList.appendCards(SearchItemMapper.toCardItems(data.dataList));
        } else {
            FlowBizErrorException ex = result.error;
            // The error page appears only while the list is empty. Failing to load a later page
            // leaves the loaded cards visible.
            if (podcasts.isEmpty()) {
                // 展示错误页面
                showError(ex, v -> retryLoad(dataDelegateSearchListVM, v));
            }
        }
    }

    private void finishLoading() {
        cardList.resetLoadMoreState();
    }

    private void requestNextPage(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        // The offset equals the number of podcasts loaded so far.
        dataDelegateSearchListVM.loadPodcasts(loadedCount.get());
    }

    private void reloadPage(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        errorView.setVisibility(GONE);
        // The presenter's loading state stays shown until the next result reaches handleResult.
        presenter.showLoading();
        requestNextPage(dataDelegateSearchListVM);
    }

    @Override
    public void bindViewModel(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        // Rebinding retries the request only when the error page is showing.
        if (errorView.getVisibility() == VISIBLE) {
            reloadPage(dataDelegateSearchListVM);
        }
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_search_card_list, this);
        errorView = findViewById(R.id.error_view);
        cardList = findViewById(R.id.common_card_list);
        cardList.setDefaultCoverResId(R.mipmap.flow_podcast_cover_default);
        cardList.setUserTabTag("4");
    }

    /**
     * 清除数据
     */
    public void clearList() {
        podcasts.clear();
        cardList.clearData();
        // A total of -1 marks the count as unknown, so loadMore keeps requesting.
        loadedCount.set(0);
        totalCount.set(-1);
    }

    /**
     * 绑定视图
     */
    public void bind(@NonNull FlowBaseFragment searchFragment, @NonNull FlowSearchVM dataDelegateSearchListVM) {
        // These fields share the view model's counter and list objects, so changes here update the
        // view model's state.
        this.loadedCount = dataDelegateSearchListVM.podcastPageOffset;
        this.totalCount = dataDelegateSearchListVM.podcastLastIndex;
        this.podcasts = dataDelegateSearchListVM.podcastAlbums;
        this.presenter = searchFragment;
        cardList.bindFragmentDefault(searchFragment, dataDelegateSearchListVM, f -> loadMore(dataDelegateSearchListVM, f),
                new FlowCommonCardList.OnCardClickListener() {
                    @Override
                    public void onCardClick(FlowCommonCardList.ClickType clickType, int i) {
                        // Clicks on positions beyond the loaded podcasts are ignored.
                        if (podcasts.size() <= i) {
                            return;
                        }
                        FlowAlbumInfo album = podcasts.get(i);
                        // An unplayable podcast shows its message and blocks both navigation and
                        // quick play.
                        if (!album.playable) {
                            ToastUtils2.showToast(album.unplayableMsg);
                            return;
                        }
                        if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                            // 搜索-电台-卡片
                            // 跳转到专辑详情
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("albumId", album.id.getId());
                            param.put("favorable", Boolean.TRUE);
                            param.put("sourceInfo", album.id.getSourceInfo());
                            param.put("title", album.title);
                            param.put("image", album.cover);
                            // This opens the radio list detail page using the podcast's id, source
                            // info, title and cover.
                            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_radiolist", param);
                        } else if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                            // 搜索-电台-快播
                            QuickPlayFeedItem playFeedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(album);
                            dataDelegateSearchListVM.quickPlay(playFeedItem, null);
                        }
                    }

                    @Override
                    public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int i, boolean checked) {
                        //do nothing
                    }
                });
        // Earlier observers under this lifecycle owner are removed, so a second bind does not
        // handle results twice.
        dataDelegateSearchListVM.podcastListLiveData
                .removeObservers(presenter.getViewLifecycleOwner());
        // The current value is captured before observing, because the new observer receives that
        // value when the owner becomes active.
        final FlowResult<FlowPodcastAlbumList> cached = dataDelegateSearchListVM.podcastListLiveData.getValue();
        dataDelegateSearchListVM.podcastListLiveData
                .observe(presenter.getViewLifecycleOwner(), result -> {
                    // A cached page already counted in the shared data only redraws the loaded podcasts.
                    if (null != result && result == cached && !podcasts.isEmpty()) {
                        onRefreshStart();
                        finishLoading();
                        errorView.setVisibility(GONE);
                        cardList.setVisibility(VISIBLE);
                        cardList.clearData();
                        cardList.appendCards(SearchItemMapper.toCardItems(podcasts));
                        return;
                    }
                    handleResult(dataDelegateSearchListVM, result);
                });
        // Without a value, no page has been requested yet, so the first one is loaded.
        if (dataDelegateSearchListVM.podcastListLiveData.getValue() == null) {
            reloadPage(dataDelegateSearchListVM);
        }
    }

    public FlowSearchPodcastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowSearchPodcastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
