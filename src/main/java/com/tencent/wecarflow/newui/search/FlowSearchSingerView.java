/*
 * Shows the singer results of a search as a refreshable list whose offset, total, singer list and
 * id-to-position map come from FlowSearchVM. bind wires these shared objects and observes the
 * singer LiveData, sending each result to handleResult. handleResult clears on null, shows an
 * error, redraws a cached page or appends a new one while recording each singer's absolute index.
 * It also observes the play LiveData and refreshes the rows of the previous and current playing
 * entry using that map. A PageChangeListener turns list events into loading the next page, opening
 * a singer's detail page, quick play, or recording the playing position. Every constructor
 * inflates the views, but bind must run before the paging fields are used.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowSingerItemList;
import com.tencent.wecarflow.newui.widget.PageChangeListener;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 歌手Tab视图
 */
public class FlowSearchSingerView extends FlowBaseListView implements SearchViewModelBinder {

    /**
     * 列表视图
     */
    private FlowSingerItemList singerList;
    /**
     * 分页偏移量，即已加载的歌手数量
     */
    private AtomicInteger offset;
    /**
     * 歌手总数
     */
    private AtomicInteger totalCount;

    /**
     * 歌手列表
     */
    private List<FlowSingerInfo> singers;
    /**
     * 绑定时已缓存的分页数据，其歌手已计入 singers
     */
    private FlowSingerList replayedData;
    /**
     * 歌手ID<->Index对应表
     */
    private Map<String, Integer> singerIndexMap;
    /**
     * 记录当前播放的位置
     */
    final AtomicInteger playingPosition = new AtomicInteger(-1);
    /**
     * This error view replaces the list when the first page fails.
     */
    FlowErrorView errorView7;

    public FlowSearchSingerView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Appends only the given singers to the list widget. The shared list is updated separately.
     */
    private void bindSingers(List<FlowSingerInfo> lst) {
        singerList.appendSingers(lst);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_search_singer_list, this);
        errorView7 = findViewById(R.id.error_view);
        singerList = findViewById(R.id.singer_item_list);
        // setupRefresh prepares the list's refresh handling before any page arrives.
        singerList.setTabTag("3");
        singerList.setupRefresh();
    }

    /**
     * The reload is wrapped in the EventCollector click calls so that the retry click is reported.
     */
    private void onRetryClick(@NonNull FlowSearchVM dataDelegateSearchListVM, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        reloadPage(dataDelegateSearchListVM);
        EventCollector.getInstance().onViewClicked(v);
    }

    private void handleResult(@NonNull FlowSearchVM dataDelegateSearchListVM,
                              FlowResult<FlowSingerList> result) {
        if (null == result) {
            // A null result clears the rows, resets the offset to 0 and the total to -1, and
            // empties the shared singers.
            clearList();
            return;
        }
        onRefreshStart();
        finishLoading();
        FlowSingerList singerResult = result.data;
        // A result with no list counts as a failure. The error page appears only if no singers are
        // loaded, so a failed later page keeps the rows.
        if (null == singerResult || null == singerResult.list) {
            FlowBizErrorException ex = result.error;
            if (singers.isEmpty()) {
                // 展示错误页面
                showError(ex, v -> onRetryClick(dataDelegateSearchListVM, v));
            }
            return;
        }
        // This is a reference comparison with the page captured in bind, which LiveData redelivers
        // to the new observer.
        if (singerResult == replayedData) {
            // A replayed cached page is already counted; the rows are rebuilt from all singers.
            replayedData = null;
            singerList.setVisibility(VISIBLE);
            errorView7.setVisibility(GONE);
            singerList.clearSingers();
            bindSingers(singers);
            return;
        }
        // 更新列表
        int index = offset.getAndAdd(singerResult.list.size());
        for (int i = 0; i < singerResult.list.size(); i++) {
            FlowSingerInfo singer = singerResult.list.get(i);
            singerIndexMap.put(singer.singerId.getId(), i + index);
        }
        singerList.setVisibility(VISIBLE);
        errorView7.setVisibility(GONE);
        // The total is overwritten by each page's reported count.
        totalCount.set(singerResult.total);
        singers.addAll(singerResult.list);
        bindSingers(singerResult.list);
    }

    /**
     * Refreshes the row recorded as playing first, so it can redraw. Then it looks up the current
     * playing album's id in the index map and refreshes that row.
     */
    private void onPlayingAlbumChanged(Boolean playing) {
        // clear playing item
        int index = playingPosition.get();
        if (-1 != index) {
            singerList.refreshItem(index);
        }

        FlowPlayingAlbumInfo playingAlbum =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        // Without a playing album it returns after that refresh and leaves playingPosition
        // unchanged.
        if (playingAlbum == null) return;
        Integer position = singerIndexMap.get(playingAlbum.id.getId());
        if (position != null) {
            singerList.refreshItem(position);
            playingPosition.set(position);
        } else {
            // An id that is not in the map resets the recorded position to -1, so no row is
            // refreshed next time.
            playingPosition.set(-1);
        }
    }

    private void finishLoading() {
        singerList.finishLoading();
    }

    private void requestNextPage(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        // The offset is the number of singers already loaded, so a cleared list requests from 0.
        dataDelegateSearchListVM.loadSingers(offset.get());
    }

    private void reloadPage(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        errorView7.setVisibility(GONE);
        // The presenter's loading state stays shown until handleResult calls onRefreshStart.
        presenter.showLoading();
        requestNextPage(dataDelegateSearchListVM);
    }

    /**
     * 显示错误视图
     *
     * @param ex              错误
     * @param onRetryListener 重试按钮点击监听
     */
    private void showError(@Nullable FlowBizErrorException ex, OnClickListener onRetryListener) {
        // The list is hidden before the error view is shown, so only one of them is visible.
        singerList.setVisibility(GONE);
        FlowErrorView.showErrorInFragment(presenter, errorView7, ex, onRetryListener);
    }

    @Override
    public void bindViewModel(@NonNull FlowSearchVM dataDelegateSearchListVM) {
        // Rebinding retries only when the error view is showing.
        if (errorView7.getVisibility() == VISIBLE) {
            reloadPage(dataDelegateSearchListVM);
        }
    }

    /**
     * 清除数据
     */
    public void clearList() {
        singerList.clearSingers();
        offset.set(0);
        totalCount.set(-1);
        singers.clear();
    }

    /**
     * 绑定视图
     */
    public void bind(@NonNull FlowBaseFragment searchFragment, @NonNull FlowSearchVM dataDelegateSearchListVM) {
        // These fields reference the view model's objects, so paging state and the index map
        // survive a new view instance.
        totalCount = dataDelegateSearchListVM.singerLastIndex;
        offset = dataDelegateSearchListVM.singerPageOffset;
        singers = dataDelegateSearchListVM.singers;
        singerIndexMap = dataDelegateSearchListVM.albumIndexMap;
        this.presenter = searchFragment;
        singerList.setFragment(searchFragment);
        // Removing this owner's earlier observers stops a second bind from handling each result
        // twice.
        dataDelegateSearchListVM.singerListLiveData
                .removeObservers(presenter.getViewLifecycleOwner());
        // The current value is captured before observing, because the new observer receives it
        // once the owner is active.
        FlowResult<FlowSingerList> cached = dataDelegateSearchListVM.singerListLiveData.getValue();
        replayedData = null != cached ? cached.data : null;
        dataDelegateSearchListVM.singerListLiveData
                .observe(presenter.getViewLifecycleOwner(), result -> handleResult(dataDelegateSearchListVM, result));

        dataDelegateSearchListVM.mOnPlayLiveData.observe(presenter.getViewLifecycleOwner(), this::onPlayingAlbumChanged);

        singerList.setAction(new PageChangeListener() {
            @Override
            public void onReset() {
                // The end is reached only when the total is positive and the offset has reached
                // it. A total of -1 keeps requesting.
                int totalCount = FlowSearchSingerView.this.totalCount.get();
                if (totalCount > 0 && offset.get() >= totalCount) {
                    // 已经到末尾了。
                    ToastUtils2.showToastRes(R.string.already_tail);
                    finishLoading();
                    return;
                }
                requestNextPage(dataDelegateSearchListVM);
            }

            @Override
            public void onItemSelected(int position) {
                // Records the position without refreshing any row.
                playingPosition.set(position);
            }

            @Override
            public void onItemChanged(int position) {
                // Positions beyond the loaded singers are ignored.
                if (singers.size() <= position) {
                    return;
                }
                FlowSingerInfo singer = singers.get(position);
                HashMap<String, Object> map = new HashMap<>();
                // 搜索-歌手-卡片
                map.put("singerId", singer.singerId.getId());
                map.put("sourceInfo", singer.singerId.getSourceInfo());
                map.put("title", singer.singerName);
                map.put("image", singer.singerImg);
                // 跳转歌手详情
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_singer", map);
            }

            @Override
            public void onItemRemoved(int position) {
                // Out-of-range positions are ignored. Otherwise this quick-plays the singer using
                // the Hot order type.
                if (singers.size() <= position) {
                    return;
                }
                FlowSingerInfo singer = singers.get(position);
                // 搜索-歌手-快播
                QuickPlayFeedItem qpItem = FlowBeanUtils.buildSingerQuickPlayBean(singer.singerId,
                        FlowMusicEnum.SingerOrderType.Hot, singer.singerName, singer.singerImg);
                dataDelegateSearchListVM.quickPlay(qpItem, null);
            }
        });
        // No value yet means no page has been requested, so the first page is loaded.
        if (dataDelegateSearchListVM.singerListLiveData.getValue() == null) {
            reloadPage(dataDelegateSearchListVM);
        }
    }

    public FlowSearchSingerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowSearchSingerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
