/*
 * Shows the album results of a search as a paged card list whose counters and album list belong to
 * FlowSearchVM, so loaded pages outlive a rebuilt view. bind points the fields at the view model's
 * shared objects, wires card clicks and the load-more callback, and then observes the album
 * LiveData. Each emitted result goes to handleResult, which clears state on null, appends a new
 * page, redraws a cached page or shows an error page. Paging passes the number already loaded as
 * the offset to loadMusicAlbums. bind must run before any method that reads the counters or the
 * list, because those fields stay null until then.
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
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 专辑Tab视图
 */
public final class FlowSearchMusicAlbumView extends FlowSearchCardListView {

    /**
     * 已加载的专辑数量
     */
    private AtomicInteger loadedCount;
    /**
     * 总数，若<=0，代表数量未知
     */
    private AtomicInteger totalCount;
    /**
     * 已加载的专辑数据
     */
    private List<FlowAlbumInfo> albums;
    /**
     * 绑定时已缓存的分页数据，其专辑已计入 albums
     */
    private FlowMusicAlbumList replayedData;

    public FlowSearchMusicAlbumView(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs from the card list's load-more callback. With a total of 20 and 20 loaded, it toasts
     * and resets the load-more state instead of requesting. With a total of -1 (unknown), it
     * always requests the next page.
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
     * The reload is wrapped in the EventCollector before and after calls so that the retry click
     * is reported around it.
     */
    private void retryLoad(@NonNull FlowSearchVM dataDelegateSearchListVM, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        reloadPage(dataDelegateSearchListVM);
        EventCollector.getInstance().onViewClicked(v);
    }

    private void handleResult(@NonNull FlowSearchVM dataDelegateSearchListVM,
                              FlowResult<FlowMusicAlbumList> result) {
        // A null result clears the list and resets the shared offset and total, so the next
        // request starts again from 0.
        if (null == result) {
            clearList();
            return;
        }
        // The loading indicators are ended for success and failure alike, so the refresh and
        // load-more spinners never stay on.
        onRefreshStart();
        finishLoading();
        FlowMusicAlbumList data = result.data;
        if (null != data && null != data.list) {
            errorView.setVisibility(GONE);
            cardList.setVisibility(VISIBLE);
            // LiveData redelivers its current value to a new observer. This is a reference
            // comparison against the page captured in bind, whose albums are already in the shared
            // list. Redrawing from all albums avoids adding that page a second time, which would
            // double loadedCount. replayedData is cleared so only the first delivery counts as a
            // replay.
            if (data == replayedData) {
                replayedData = null;
                cardList.clearData();
                cardList.appendCards(SearchItemMapper.toCardItems(albums));
                return;
            }
            // The offset grows by the page size. With 20 already loaded and a page of 20, the next
            // request asks from 40. The total is overwritten with the value each page reports.
            loadedCount.getAndAdd(data.list.size());
            totalCount.set(data.total);
            albums.addAll(data.list);
            // 更新列表
            cardList.appendCards(SearchItemMapper.toCardItems(data.list));
        } else {
            FlowBizErrorException ex = result.error;
            // The error page is shown only when nothing is loaded yet. A failed later page keeps
            // the existing cards on screen.
            if (albums.isEmpty()) {
                // 展示错误页面
                showError(ex, v -> retryLoad(dataDelegateSearchListVM, v));
            }
        }
    }

    private void finishLoading() {
        cardList.resetLoadMoreState();
    }

    private void requestNextPage(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        // The offset is the number of albums loaded so far, so after clearList the request starts
        // at 0.
        dataDelegateSearchListVM.loadMusicAlbums(loadedCount.get());
    }

    private void reloadPage(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        errorView.setVisibility(GONE);
        // The presenter's loading state is shown until handleResult calls onRefreshStart.
        presenter.showLoading();
        requestNextPage(dataDelegateSearchListVM);
    }

    @Override
    public void bindViewModel(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        // Rebinding retries only when the error page is visible. Otherwise the existing data stays
        // as it is.
        if (errorView.getVisibility() == VISIBLE) {
            reloadPage(dataDelegateSearchListVM);
        }
    }

    @Override
    protected void initView(Context context) {
        LogUtils.info("FlowSearchMusicAlbumView", "initView");
        LayoutInflater.from(context).inflate(R.layout.flow_search_card_list, this);
        errorView = findViewById(R.id.error_view);
        cardList = findViewById(R.id.common_card_list);
        cardList.setDefaultCoverResId(R.mipmap.flow_music_cover_default);
        cardList.setUserTabTag("2");
    }

    /**
     * 清除数据
     */
    public void clearList() {
        albums.clear();
        cardList.clearData();
        // A total of -1 marks the count as unknown, so loadMore keeps requesting pages.
        loadedCount.set(0);
        totalCount.set(-1);
    }

    /**
     * 绑定视图
     */
    public void bind(@NonNull FlowBaseFragment searchFragment, @NonNull FlowSearchVM dataDelegateSearchListVM) {
        // These are references to the view model's objects, so every change here also changes the
        // view model's state.
        this.loadedCount = dataDelegateSearchListVM.musicAlbumPageOffset;
        this.totalCount = dataDelegateSearchListVM.musicAlbumLastIndex;
        this.albums = dataDelegateSearchListVM.musicAlbums;
        this.presenter = searchFragment;
        cardList.bindFragmentDefault(searchFragment, dataDelegateSearchListVM,
                f -> loadMore(dataDelegateSearchListVM, f),
                new FlowCommonCardList.OnCardClickListener() {
                    @Override
                    public void onCardClick(FlowCommonCardList.ClickType clickType, int i) {
                        // Positions beyond the loaded albums are ignored instead of throwing.
                        if (albums.size() <= i) {
                            return;
                        }
                        FlowAlbumInfo album = albums.get(i);
                        if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                            // 搜索-专辑-卡片
                            // 跳转到专辑详情
                            HashMap<String, Object> param = new HashMap<>();
                            // These are the route parameters for the song list detail page. The
                            // album's id and source info identify it there.
                            param.put("albumId", album.id.getId());
                            param.put("favorable", Boolean.TRUE);
                            param.put("sourceInfo", album.id.getSourceInfo());
                            param.put("title", album.title);
                            param.put("image", album.cover);
                            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_songlist", param);
                        } else if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                            // 搜索-专辑-快播
                            QuickPlayFeedItem playFeedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(album);
                            dataDelegateSearchListVM.quickPlay(playFeedItem, null);
                        }
                    }

                    @Override
                    public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int i, boolean checked) {
                        //do nothing
                    }
                });
        // All observers under this lifecycle owner are removed first, so binding again does not
        // handle each result twice.
        dataDelegateSearchListVM.musicAlbumListLiveData
                .removeObservers(presenter.getViewLifecycleOwner());
        // The current value is captured before observing, because observe hands that value to the
        // new observer once the owner is active.
        FlowResult<FlowMusicAlbumList> cached = dataDelegateSearchListVM.musicAlbumListLiveData.getValue();
        replayedData = null != cached ? cached.data : null;
        dataDelegateSearchListVM.musicAlbumListLiveData
                .observe(presenter.getViewLifecycleOwner(), result -> handleResult(dataDelegateSearchListVM, result));
        // No value yet means no page has been requested, so the first page is loaded.
        if (dataDelegateSearchListVM.musicAlbumListLiveData.getValue() == null) {
            reloadPage(dataDelegateSearchListVM);
        }
    }

    public FlowSearchMusicAlbumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowSearchMusicAlbumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
