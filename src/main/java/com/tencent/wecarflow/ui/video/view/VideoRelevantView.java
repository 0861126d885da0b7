/*
 * Shows a paged grid of videos related to one content id. setContent resets paging and calls
 * loadRelevantVideos, which requests one page starting at offset. onRequestSuccess then appends
 * that page and advances offset, hides the list when the first page is empty, or shows an
 * end-of-list toast. When scrolling stops with the last item fully visible, a tail refresh starts,
 * and its callback loads the next page. Each stop also reports an exposure event for every fully
 * visible item. The layout mode read in the constructor chooses the layout file, span count,
 * spacing and scroll direction.
 */
package com.tencent.wecarflow.ui.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowRelevantVideoList;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowVideoContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.videoplay.VideoPlayFragment;
import com.tencent.wecarflow.ui.videoskin.list.SpacingItemDecoration;
import com.tencent.wecarflow.ui.videoskin.list.VideoListAdapter;
import com.tencent.wecarflow.ui.widget.pager.RecyclerViewRefresher;
import com.tencent.wecarflow.ui.widget.pager.RefreshView;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.UserActionContinuable;
import com.tencent.wecarflow.video.interfaces.IVideoContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import taes.manager.TaesManager;

public class VideoRelevantView extends LinearLayout {
    /**
     * Created in setupRecyclerView during construction. setFirstMarginLeft and setParentFragment
     * dereference it, so they need the constructor with attrs to have run.
     */
    private VideoListAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerViewRefresher refresher;
    private String contentId;
    private String sourceInfo;
    /**
     * Count of items received for the current content, sent as the start of the next page. It is
     * reset to 0 by setContent.
     */
    private int offset;
    private GridLayoutManager layoutManager;
    /**
     * Handed to the adapter and only changed in place (clear, addAll), each time followed by
     * notifyDataSetChanged.
     */
    private final List<FlowVideoPlayInfo> videoList = new ArrayList<>();
    private int orientation;
    /**
     * Holds the single in-flight page request. It is disposed before a new request starts and on
     * detach.
     */
    private Disposable relevantRequest;
    private int spacingX;
    private int spacingY;
    /**
     * False by default, so the grid cannot scroll vertically until
     * setCanScrollListVertically(true) is called.
     */
    private boolean canScrollVertically;
    private PortraitReachTopListener portraitListener;
    private IVideoContract contract;
    private VideoListListener listListener;
    private VideoPlayFragment parentFragment;

    public VideoRelevantView(Context context) {
        super(context);
    }

    private void cancelRequest() {
        if (null != relevantRequest && !relevantRequest.isDisposed()) {
            relevantRequest.dispose();
        }
    }

    /**
     * Returns both refresh indicators to idle after any response, success or failure.
     */
    private void finishRefreshing() {
        refresher.resetHeadState();
        refresher.resetTailState();
    }

    /**
     * The local orientation is the scroll direction of the grid; this.orientation is the device
     * layout mode from DeviceUtils.getScreenOrientation().
     */
    private void setupRecyclerView() {
        // Defaults kept for any layout mode not matched below: one span, vertical scrolling, the
        // two-argument adapter and 40-unit row spacing.
        int spanCount = 1;
        int orientation = GridLayoutManager.VERTICAL;
        adapter = new VideoListAdapter(getContext(), videoList);
        spacingX = 0;
        spacingY = (int) getResources().getDimension(R.dimen.tp_40);
        // span count, spacing and cover ratio depend on the device layout mode
        switch (this.orientation) {
            case 1:
                spacingX = 0;
                spacingY = (int) getResources().getDimension(R.dimen.tp_40);
                adapter = new VideoListAdapter(getContext(), videoList, 1.7589285714285714, 0.205);
                spanCount = 4;
                break;

            case 3:
                spacingX = 0;
                spacingY = (int) getResources().getDimension(R.dimen.tp_40);
                adapter = new VideoListAdapter(getContext(), videoList, 1.7592592592592593, 0.264);
                spanCount = 3;
                break;

            // This mode keeps spanCount at 1 but scrolls horizontally, with 24-unit spacing both
            // ways.
            case 2:
                spacingX = (int) getResources().getDimension(R.dimen.tp_24);
                spacingY = (int) getResources().getDimension(R.dimen.tp_24);
                orientation = GridLayoutManager.HORIZONTAL;
                break;
        }
        // Null on the constructor path, so the click listener is normally attached later by
        // setParentFragment.
        if (null != parentFragment) {
            adapter.setItemClickListener(parentFragment);
        }
        recyclerView.setAdapter(adapter);
        // Overrides vertical scrolling with the canScrollVertically flag and ignores the manager's
        // own answer.
        layoutManager = new GridLayoutManager(getContext(), spanCount, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertically;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        SpacingItemDecoration decoration = new SpacingItemDecoration(spacingX, spacingY);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new ExposureScrollListener());
    }

    private void setupRefresher() {
        RefreshView refreshView = new RefreshView(getContext());
        RefreshView loadMoreView = new RefreshView(getContext());
        refresher.setTailRefreshView(loadMoreView);
        refresher.setHeadRefreshView(refreshView);
        // Only tail refresh is enabled, and it runs horizontally in landscape. Refresh stays off
        // until the first response arrives.
        refresher.setIsHorizontal(DeviceUtils.isLandscape());
        refresher.setEnableHeadRefresh(false);
        refresher.setEnableTailRefresh(true);
        refresher.setRefreshEnable(false);
        refresher.setRefreshListener(new RefreshCallback());
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
        refresher = findViewById(R.id.refresherView);
        // The refresher is configured before the grid, and both need the views inflated by the
        // constructor.
        setupRefresher();
        setupRecyclerView();
    }

    public RecyclerView getRecycleView() {
        return recyclerView;
    }

    protected boolean isEmptyResult(List<FlowVideoPlayInfo> playInfoList) {
        // True only for an empty or null first page. An empty later page is handled by isEndOfList
        // instead.
        return offset == 0 && (playInfoList == null || playInfoList.isEmpty());
    }

    protected boolean hasMore(List<FlowVideoPlayInfo> playInfoList, int total) {
        // A page counts as more data only while items received are fewer than total and the page
        // is non-empty. offset is still the value from before this page when this runs.
        return (offset < total) && playInfoList != null && !playInfoList.isEmpty();
    }

    public void loadRelevantVideos() {
        // Refresh is disabled while a request is pending, so a tail refresh cannot start a second
        // request. onRequestSuccess and onRequestFail both enable it again.
        refresher.setRefreshEnable(false);
        cancelRequest();
        relevantRequest = FlowVideoContent.getRelevantVideoListById(new FlowContentID(contentId, sourceInfo), offset)
                .subscribe(new FlowConsumer<FlowRelevantVideoList>() {
                    @Override
                    public void onSuccess(FlowRelevantVideoList relevantVideoList) throws Exception {
                        // A response arriving after detach is dropped, which keeps a gone view
                        // from being updated.
                        if (isAttachedToWindow()) {
                            onRequestSuccess(relevantVideoList.flowVideoList.videoList, relevantVideoList.total);
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        // The shared error handler may show its own error and keep a retry action.
                        // The retry reloads the same offset only if the view is still attached.
                        boolean hadShowError = BizErrorHandler.handleBizErrorWithCallback(e, new UserActionContinuable() {
                            @Override
                            public Disposable continueUserAction() {
                                if (isAttachedToWindow()) {
                                    loadRelevantVideos();
                                }
                                return null;
                            }
                        }, LoginFrom.LOGIN_VIDEO_PLAY);
                        FlowBizErrorMsg msg = e.getErrorMessage();
                        // The toast in onRequestFail is suppressed when the handler has already
                        // shown an error.
                        onRequestFail(msg.getCodeInternal(), offset, msg.getToast(), hadShowError);
                    }
                });
    }

    public void setContent(String contentId, String sourceInfo) {
        // Clears the list and offset so the next request starts from page zero of the new content.
        videoList.clear();
        offset = 0;
        this.contentId = contentId;
        this.sourceInfo = sourceInfo;
        // Skipped on the first call. On later calls it drops callbacks held by the previous
        // contract and redraws the now-empty list before the new load.
        if (null != contract) {
            contract.clearLastCallbacks();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        contract = TaesManager.getInstance().getApi(IVideoContract.class);
        loadRelevantVideos();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Names the current report page whenever this view is attached.
        CommonReportParams.setCurPage("qflow_video_relatedrec");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the pending request and clears contract callbacks so no response reaches a
        // detached view.
        cancelRequest();
        if (null != contract) {
            contract.clearLastCallbacks();
        }
    }

    public VideoRelevantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DeviceUtils.getScreenOrientation() selects the layout file here, and setupRecyclerView uses it again for
        // span count and spacing.
        orientation = DeviceUtils.getScreenOrientation();
        if (orientation == 1) {
            LayoutInflater factory = LayoutInflater.from(context);
            factory.inflate(R.layout.layout_video_correlation_land, this);
        } else {
            LayoutInflater factory = LayoutInflater.from(context);
            factory.inflate(R.layout.layout_video_correlation, this);
        }

        findViews();
    }

    protected boolean isEndOfList(List<FlowVideoPlayInfo> playInfoList) {
        // True for an empty page after at least one item has been received, meaning the server has
        // nothing more.
        return (offset != 0) && playInfoList != null && playInfoList.isEmpty();
    }

    /**
     * The offset parameter here is the one passed in and is used only for logging.
     */
    public void onRequestFail(int errorCode, int offset, String errorMsg, boolean hadShowError) {
        LogUtils.info("VideoRelevantView", "onRequestFail,errorCode=" + errorCode + ",offset=" + offset);
        finishRefreshing();
        refresher.setRefreshEnable(true);
        if (!hadShowError) {
            ToastUtils2.showShortToast(ContextHolder2.getContext(), errorMsg);
        }
    }

    /**
     * The videoList parameter shadows the field, so the field is reached through this.videoList.
     */
    public void onRequestSuccess(List<FlowVideoPlayInfo> videoList, int total) {
        LogUtils.info("VideoRelevantView", "onRequestSuccess,videoList.size=" + (videoList != null ? videoList.size() : 0) + ",mOffset=" + offset + ",total=" + total);
        finishRefreshing();
        refresher.setRefreshEnable(true);
        // Example with total 25 and pages of 10: offset goes from 0 to 10, to 20, then to 25 after
        // a page of 5. The next empty page matches isEndOfList and shows the end toast. A
        // non-empty page while offset is already at or past total matches no branch, and the list
        // stays as it was.
        if (isEmptyResult(videoList)) {
            this.videoList.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
        } else if (hasMore(videoList, total)) {
            refresher.setRefreshEnable(true);
            offset += videoList.size();
            this.videoList.addAll(videoList);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            if (null != listListener) {
                // Receives only the newly loaded page, not the whole list.
                listListener.onVideoListLoaded(videoList);
            }
        } else if (isEndOfList(videoList)) {
            LogUtils.info("VideoRelevantView", "onRequestSuccess,noMoreData");
            recyclerView.setVisibility(View.VISIBLE);
            ToastUtils2.showShortToast(ContextHolder2.getContext(), getResources().getString(R.string.already_tail));
        }
    }

    public void setCanScrollListVertically(boolean canScroll) {
        canScrollVertically = canScroll;
    }

    public void setFirstMarginLeft(int margin) {
        adapter.setLeftMargin(margin);
    }

    public void setOnPortraitReachTopListener(PortraitReachTopListener listener) {
        portraitListener = listener;
    }

    public void setParentFragment(VideoPlayFragment fragment) {
        parentFragment = fragment;
        // Attaches the fragment as the adapter's item click listener. A null fragment leaves any
        // earlier listener in place.
        if (null != parentFragment) {
            adapter.setItemClickListener(parentFragment);
        }
    }

    public void setVideoRelevantListListener(VideoListListener listener) {
        this.listListener = listener;
    }

    protected class ExposureScrollListener extends RecyclerView.OnScrollListener {


        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            LogUtils.info("VideoRelevantView", " addOnScrollListener ");
            if (RecyclerView.SCROLL_STATE_IDLE == newState) {

                // 结束滑动，获取第一个、最后一个完整可见的Item位置。
                int firstOfAll = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastOfAll = layoutManager.findLastCompletelyVisibleItemPosition();
                LogUtils.info("VideoRelevantView", " addOnScrollListener first = " + firstOfAll + ",last=" + lastOfAll);
                if (firstOfAll >= 0 && lastOfAll >= 0) {

                    CommonReportParams.setCurPage("qflow_video_relatedrec");
                    // Walks every fully visible position inclusive. For example, first 2 and last
                    // 5 send four exposure events, for items 2 through 5.
                    for (int i = 0; i <= lastOfAll - firstOfAll; i++) {
                        FlowVideoPlayInfo videoInfo = videoList.get(firstOfAll + i);
                        EventProxy.relatedVideoEvent(
                                "video_exposure",
                                videoInfo.id.getId(), videoInfo.title,
                                videoInfo.id.getSourceInfo(), null);
                    }
                    // Reaching position 0 is reported only when DeviceUtils.isLandscape() is false.
                    if (firstOfAll == 0 && !DeviceUtils.isLandscape() && portraitListener != null) {
                        portraitListener.onPortraitReachTop();
                    }
                    // Starts a tail refresh when the last item is fully visible, unless the first
                    // item is visible too. A list that fits entirely on screen from position 0
                    // therefore never auto-loads more.
                    if (lastOfAll == (recyclerView.getAdapter().getItemCount() - 1) && firstOfAll != 0 && refresher != null) {
                        refresher.startTailRefresh();
                    }
                }
            }
        }
    }

    protected class RefreshCallback implements RecyclerViewRefresher.RefreshListener {

        @Override
        public void onHeadRefresh() {
            LogUtils.info("VideoRelevantView", "onHeadRefreshStart");
        }

        @Override
        public void onTailRefresh() {
            LogUtils.info("VideoRelevantView", "onTailRefreshStart");
            // Fetches the next page at the current offset. Head refresh is disabled, so the other
            // callbacks only log.
            loadRelevantVideos();
        }

        @Override
        public void onHeadRefreshFinished() {
            LogUtils.info("VideoRelevantView", "onHeadRefreshCancel");
        }

        @Override
        public void onTailRefreshFinished() {
            LogUtils.info("VideoRelevantView", "onTailRefreshCancel");
        }
    }

    /**
     * Fired from the exposure listener when position 0 is fully visible after a scroll stops,
     * outside landscape.
     */
    public interface PortraitReachTopListener {
        void onPortraitReachTop();
    }

    public interface VideoListListener {
        void onVideoListLoaded(List<FlowVideoPlayInfo> list);
    }
}
