/*
 * Shows paged singer search results for the text in a shared search box, fetching each page
 * through a presenter and appending it to a list that the adapter reads directly. Construction
 * inflates the layout, looks up views, creates the presenter, registers listeners and requests the
 * first page at once. Both loadNextPage and reload go through checkNetwork, which refuses while a
 * request is outstanding or the device is offline. The presenter answers through onSuccess or
 * onError, which clear the pending flag and choose between the list, a no-data group and a
 * no-network group. The player listener added at construction stays registered until
 * unregisterPlayListener is called.
 */
package com.tencent.wecarflow.ui.search.view;

import android.app.Activity;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.taes.util.NetworkUtils;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.net.network.bean.SearchSingerResponseBean;
import com.tencent.wecarflow.net.network.bean.ServerErrorMessage;
import com.tencent.wecarflow.bean.SingerItemBean;
import com.tencent.wecarflow.play.PlayerManager;
import com.tencent.wecarflow.search.ISearchBoxContract;
import com.tencent.wecarflow.ui.ErrorDisplayer;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.search.d.SingerResultAdapter;
import com.tencent.wecarflow.ui.search.e.SingerSearchPresenter;
import com.tencent.wecarflow.ui.widget.ListScrollHelper;
import com.tencent.wecarflow.ui.widget.pager.RecyclerViewRefresher;
import com.tencent.wecarflow.ui.widget.pager.RefreshView;
import com.tencent.wecarflow.utils.LogUtil;
import com.tencent.wecarflow.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SingerSearchResultView extends LinearLayout implements ISearchBoxContract.SearchResultCallback<SearchSingerResponseBean> {

    private static final String MODULE_NAME = "SingerSearchResultView";
    protected Button retryButton;
    protected LinearLayoutManager layoutManager;
    protected RecyclerViewRefresher refresher;
    protected RecyclerView recyclerView;
    protected Group noDataGroup;
    protected Group noNetworkGroup;
    protected ProgressBar progressBar;
    protected Activity activity;
    /**
     * Index in singerItems where the most recently appended page begins; the list is scrolled
     * there after each append.
     */
    private int refreshStartPosition;
    /**
     * Number of items received so far; it is sent as the offset of the next request, and zero
     * marks the first page.
     */
    protected int loadedCount;
    /**
     * False from the moment a request is sent until onSuccess or onError runs; checkNetwork
     * refuses new requests while it is false, so at most one search is in flight.
     */
    private boolean requestFinished = true;
    private SingerSearchPresenter presenter;

    /**
     * The same list instance is handed to the adapter in getAdapter, so it is only changed in
     * place (clear, addAll) and each change is followed by notifyDataSetChanged.
     */
    private List<SingerItemBean> singerItems = new ArrayList<>();
    protected SearchBoxView searchBoxView;
    private RetryListener retryListener;
    protected ClearTextListener clearTextListener;
    /**
     * Redraws every row whenever the player reports play; the other callbacks only log.
     */
    protected PlayerManager.PlayerListener playListener = new PlayerManager.PlayerListener() {
        @Override
        public void updateProgress(long currentPosition, long dur) {

        }

        @Override
        public void play(boolean change) {
            LogUtil.debug(MODULE_NAME, "mOnPlayListener play flag: " + change);
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onError(int what, String errorMessage) {
            LogUtil.debug(MODULE_NAME, "mOnPlayListener onError code: " + what + ", msg: " + errorMessage);

        }

        @Override
        public void onBufferingStart() {
            LogUtil.debug(MODULE_NAME, "mOnPlayListener onBufferingStart");
        }

        @Override
        public void onBufferingEnd() {
            LogUtil.debug(MODULE_NAME, "mOnPlayListener onBufferingEnd");

        }
    };

    public SingerSearchResultView(Activity activity, SearchBoxView searchBoxView) {
        super(activity, null);
        this.activity = activity;
        this.searchBoxView = searchBoxView;

        // Order matters: findViews looks up views from the layout inflated here, and loadNextPage
        // needs both those views and the presenter.
        inflateLayout();
        findViews();
        initPresenter();
        bindListeners();
        loadNextPage();
    }

    protected void loadNextPage() {
        if (!checkNetwork()) {
            return;
        }
        requestFinished = false;
        // Only the first page shows the full-screen spinner and hides the empty and offline
        // groups; later pages rely on the refresher's tail view.
        if (loadedCount == 0) {
            progressBar.setVisibility(View.VISIBLE);
            noDataGroup.setVisibility(View.GONE);
            noNetworkGroup.setVisibility(View.GONE);
        }
        // Offset is loadedCount, so after 20 items have loaded the request asks for results
        // starting at 20.
        presenter.search(AccountProxy.getInstance().getUserId(), loadedCount,
                searchBoxView.getText().toString());
    }

    protected void initPresenter() {
        // The presenter gets this view as its callback, so results arrive in onSuccess and
        // onError.
        presenter = new SingerSearchPresenter(this, "singer");
    }

    protected void inflateLayout() {
        LayoutInflater.from(activity).inflate(R.layout.search_result_program, this);
    }

    protected void bindListeners() {
        PlayerManager.getInstance().addPlayerListener(playListener);
        // The retry button does nothing by itself; it only forwards to the listener set through
        // setNoNetworkRetryListener.
        retryButton.setOnClickListener(view -> {
            LogUtil.debug(MODULE_NAME, "mBtnRetry clicked");
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        searchBoxView.setOnClearTextListener(() -> {
            if (clearTextListener != null) {
                clearTextListener.onClearText();
            }
        });
    }

    /**
     * Only the tail refresh starts work; head refresh is disabled in initRefresher.
     */
    protected class RefreshListener implements RecyclerViewRefresher.RefreshCallback {

        @Override
        public void onHeadRefreshStart() {
            LogUtil.debug(MODULE_NAME, "onHeadRefreshStart");
        }

        @Override
        public void onTailRefreshStart() {
            LogUtil.debug(MODULE_NAME, "onTailRefreshStart");
            // A visible spinner means a first-page load is showing, so the tail animation is
            // stopped instead of asking for another page.
            if (progressBar.getVisibility() == VISIBLE) {
                refresher.stopRefresh();
            } else {
                loadNextPage();
            }
        }

        @Override
        public void onHeadRefreshCancel() {
            LogUtil.debug(MODULE_NAME, "onHeadRefreshCancel");
        }

        @Override
        public void onTailRefreshCancel() {
            LogUtil.debug(MODULE_NAME, "onTailRefreshCancel");
        }

    }

    protected void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.second_pager_recycler_view);
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        recyclerView.setAdapter(getAdapter());
    }

    protected class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtil.debug(MODULE_NAME, " addOnScrollListener ");
            // When scrolling stops with the last item fully visible and the first item not fully
            // visible, a tail load is triggered; with 20 items and rows 12 to 19 on screen it
            // loads, but if all items fit (first is 0) it does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                LogUtil.debug(MODULE_NAME, " addOnScrollListener first = " + first);
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                if (last == recyclerView.getAdapter().getItemCount() - 1 && first != 0) {
                    if (refresher != null) {
                        refresher.loadMore();
                    }
                }
            }
        }
    }

    protected void initRefresher() {
        refresher = (RecyclerViewRefresher) findViewById(R.id.second_pager_refresher_view);
        RefreshView mTailRefreshView = new RefreshView(activity);
        RefreshView mHeadRefreshView = new RefreshView(activity);

        refresher.setTailRefreshView(mTailRefreshView);
        refresher.setHeadRefreshView(mHeadRefreshView);
        refresher.setIsHorizontal(false);
        refresher.setEnableHeadRefresh(false);
        // Tail refresh stays off until onSuccess appends a page that has more data.
        refresher.setRefreshEnable(false);
        refresher.setRefreshListener(new RefreshListener());
    }

    protected RecyclerView.Adapter getAdapter() {
        return new SingerResultAdapter(activity, searchBoxView, singerItems);
    }

    public RecyclerView getmRecyclerView() {
        return recyclerView;
    }

    protected void findViews() {
        noDataGroup = (Group) findViewById(R.id.no_data_group);
        noNetworkGroup = (Group) findViewById(R.id.no_network_group);
        retryButton = (Button) findViewById(R.id.second_fragment_retry_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The refresher is set up before the recycler view whose scroll listener calls it.
        initRefresher();
        initRecyclerView();
    }

    public void reloadIfEmpty() {
        if (singerItems == null || singerItems.isEmpty()) {
            reload();
        }
    }

    public void unregisterPlayListener() {
        PlayerManager.getInstance().removePlayerListener(playListener);
    }

    /**
     * loadedCount is zeroed before checkNetwork so the offline branch treats this as a first-page
     * load, and restored if the check fails; e.g. with 40 items loaded and no network a toast
     * appears and loadedCount returns to 40.
     */
    public void reload() {
        int previousCount = loadedCount;
        loadedCount = 0;
        if (!checkNetwork()) {
            loadedCount = previousCount;
            return;
        }
        // Old results are dropped and the adapter notified before the new request is sent.
        singerItems.clear();
        recyclerView.getAdapter().notifyDataSetChanged();

        requestFinished = false;
        progressBar.setVisibility(View.VISIBLE);
        noDataGroup.setVisibility(View.GONE);
        noNetworkGroup.setVisibility(View.GONE);
        presenter.search(AccountProxy.getInstance().getUserId(), loadedCount,
                searchBoxView.getText().toString());
    }

    public void setNoNetworkRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setOnClearTextListener(ClearTextListener clearTextListener) {
        this.clearTextListener = clearTextListener;
    }

    /**
     * Returns true only when no request is pending and the network is connected; on the offline
     * path it also updates the views.
     */
    protected boolean checkNetwork() {
        if (!requestFinished) {
            LogUtil.debug(MODULE_NAME, "mHttpRequestHasFinished=" + requestFinished);
            return false;
        } else if (!NetworkUtils.isNetworkConnected(getContext())) {
            // On a first-page load the no-network group is shown only when there is nothing to
            // display; with items already listed, a toast is shown instead.
            if (loadedCount == 0) {

                if (singerItems == null || singerItems.isEmpty()) {
                    noNetworkGroup.setVisibility(VISIBLE);
                    noDataGroup.setVisibility(View.GONE);
                } else {
                    noNetworkGroup.setVisibility(View.GONE);
                    ToastUtils.show(getContext(), getResources().getString(R.string.net_error));
                }

            } else {// 加载更多时提示都无网络
                noNetworkGroup.setVisibility(View.GONE);
                refresher.stopRefresh();
                ToastUtils.show(getContext(), getResources().getString(R.string.net_error));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles every presenter reply; requestFinished is reset at the end of each branch, allowing
     * the next request.
     */
    @Override
    public void onSuccess(SearchSingerResponseBean data) {
        progressBar.setVisibility(GONE);
        refresher.stopRefresh();
        // A null response is shown the same way as an empty first page.
        if (data == null) {
            singerItems.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            noDataGroup.setVisibility(VISIBLE);
            noNetworkGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(GONE);
        } else if (data.isSuccess()) {
            List<SingerItemBean> newData = data.getSingerList();
            int total = data.getTotal();
            // With total 45 and loadedCount 40, a page of 5 is appended (40 < 45) and loadedCount
            // becomes 45; the next empty page is not a first page, fails hasMoreData and passes
            // reachedTotal, giving the end-of-list toast. An empty later page while loadedCount is
            // still below total matches no branch and leaves the views as they are.
            if (isFirstPageEmpty(newData)) {
                singerItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                noDataGroup.setVisibility(VISIBLE);
                noNetworkGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(GONE);
            } else if (hasMoreData(newData, total)) {
                // Old size is kept so the scroll lands on the first new item, e.g. index 20 after
                // 20 earlier items.
                refreshStartPosition = singerItems.size();
                refresher.setRefreshEnable(true);
                loadedCount += newData.size();
                singerItems.addAll(newData);
                recyclerView.getAdapter().notifyDataSetChanged();
                noNetworkGroup.setVisibility(View.GONE);
                noDataGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(VISIBLE);
                ListScrollHelper.scrollToPosition(refreshStartPosition, layoutManager, recyclerView);
            } else if (reachedTotal(total)) {
                noNetworkGroup.setVisibility(View.GONE);
                noDataGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(VISIBLE);
                ToastUtils.show(getContext(), getResources().getString(R.string.already_tail));
            }
        } else {
            //server error
            noNetworkGroup.setVisibility(View.GONE);
            noDataGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(VISIBLE);
            // The server's error code, message and toast fields are wrapped for ErrorDisplayer;
            // the list keeps showing what was already loaded.
            ServerErrorMessage ex = new ServerErrorMessage(data.getErrcode(), data.getErrMsg(), data.getToastType(),
                    data.getToast());
            ErrorDisplayer.show(MODULE_NAME, getContext(), 20002, ex);
        }
        requestFinished = true;
    }

    /**
     * Empty data counts as "no results" only at offset zero.
     */
    protected boolean isFirstPageEmpty(List<SingerItemBean> newDataList) {
        return loadedCount == 0 && (newDataList == null || newDataList.isEmpty());
    }

    /**
     * Compares the count before this page is added, so a page that brings loadedCount up to total
     * is still appended.
     */
    protected boolean hasMoreData(List<SingerItemBean> newDataList, int total) {
        return (loadedCount < total) && (newDataList != null && !newDataList.isEmpty());
    }

    protected boolean reachedTotal(int total) {
        return loadedCount >= total;
    }

    /**
     * Network or parsing failures: with nothing listed the no-network group replaces the list;
     * otherwise the list stays and a toast is shown.
     */
    @Override
    public void onError(Throwable throwable) {
        progressBar.setVisibility(GONE);
        refresher.stopRefresh();
        throwable.printStackTrace();
        LogUtil.debug(MODULE_NAME, "RequestOnError=" + throwable.getMessage());
        if (singerItems == null || singerItems.isEmpty()) {
            noNetworkGroup.setVisibility(VISIBLE);
            noDataGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(GONE);
        } else {
            ToastUtils.show(getContext(), getResources().getString(R.string.net_error));
        }

        requestFinished = true;
    }
}
