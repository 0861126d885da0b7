/*
 * A card grid container that offers paging as access actions: next page, previous page and first
 * page. Subclasses supply the grid RecyclerView, its refresh layout, the tab tag, the loaded item
 * count, whether more data exists, and hooks to load more and to run code after a scroll. A page
 * jump is a smooth scroll by a pixel distance computed from the visible grid rows. If the next
 * page would run past the loaded items and more data exists, it first scrolls to the last item.
 * Next it starts the refresh layout's load-more. When loading reports back, it scrolls to the
 * start of the new page.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.newui.widget.CompletionListener;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.newui.widget.PlaybackListener;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowAccessCardList extends FlowAccessConstrainLayout implements AccessProvider {

    private static final String TAG = "FlowAccessCardList";

    public FlowAccessCardList(@NonNull Context context) {
        super(context);
    }

    public FlowAccessCardList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowAccessCardList(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocusable(int contentType) {
        return AccessDelegates.checkAccessible(this, contentType);
    }

    /**
     * Returns the vertical pixel distance for smoothScrollBy, or 0 when the layout manager, the
     * visible views or the span count are unusable. With one visible row it scrolls by the
     * recycler's bottom edge. Going down with targetPos -1, it brings the last visible row to the
     * top. With an off-screen target, it estimates that row's top from the row height plus the
     * average gap. Going up, it moves back rowCount-1 rows.
     */
    private int computeScrollDistance(boolean scollDown, int targetPos) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) getRecyclerView().getLayoutManager();
        if (gridLayoutManager != null) {
            int firstPos = gridLayoutManager.findFirstVisibleItemPosition();
            int lastPos = gridLayoutManager.findLastVisibleItemPosition();
            View firstView = gridLayoutManager.findViewByPosition(firstPos);
            View lastView = gridLayoutManager.findViewByPosition(lastPos);
            int spanCount = gridLayoutManager.getSpanCount();
            if (firstView != null
                    && lastView != null
                    && spanCount >= 1
                    && firstPos != -1
                    && lastPos != -1) {
                // Visible rows are counted by grid row index. With spanCount 3, firstPos 3 is in
                // row 1 and lastPos 11 is in row 3, which gives 3 rows.
                int rowCount = lastPos / spanCount - firstPos / spanCount + 1;
                int rvHeight = getRecyclerView().getBottom();
                int firstViewHeight = firstView.getBottom() - firstView.getTop();
                if (rowCount <= 1) {
                    return scollDown ? rvHeight : -rvHeight;
                }

                if (scollDown) {
                    if (targetPos == -1) {
                        return lastView.getTop();
                    } else {
                        View targetView = gridLayoutManager.findViewByPosition(targetPos);
                        if (targetView == null) {
                            // Average gap between rows: the space between the first row's bottom
                            // and the last row's top, minus the rowCount-2 full rows between them,
                            // split over rowCount-1 gaps. With rows 200 tall, first bottom 200,
                            // last top 460 and 3 rows, this is (460-200-200)/2 = 30.
                            int h_sp = (lastView.getTop() - firstView.getBottom() - (rowCount - 2) * firstViewHeight)/(rowCount - 1);
                            int firstViewPos = 0;
                            // The row count between first and target is rounded up. For targetPos
                            // 12, firstPos 3 and spanCount 3, (9+2)/3 = 3 rows, so the distance is
                            // 3*(200+30) plus the first view's top. A target above the first view
                            // gives a negative distance.
                            if (targetPos < firstPos) {
                                firstViewPos = -(((firstPos-targetPos)+spanCount-1)/spanCount)*(firstViewHeight+h_sp) + firstView.getTop();
                            } else {
                                firstViewPos = (((targetPos - firstPos)+spanCount-1)/spanCount)*(firstViewHeight+h_sp) + firstView.getTop();
                            }
                            return firstViewPos;
                        } else {
                            return targetView.getTop();
                        }
                    }
                } else {
                    int h_sp = (lastView.getTop() - firstView.getBottom() - (rowCount - 2) * firstViewHeight)/(rowCount - 1);
                    // Goes up one visible page minus one row. With first top -50, rows 200 tall, a
                    // gap of 30 and 3 rows, this is -50 - 2*230 = -510.
                    int firstViewPos = firstView.getTop() - ((rowCount - 1)*(firstViewHeight+h_sp));
                    return firstViewPos;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first and last adapter positions of the page a downward or upward jump lands on.
     * Index 0 is -1 when the layout manager or visible range is unusable, and index 1 then stays
     * 0.
     */
    private int[] computeTargetPositions(boolean scollDown) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) getRecyclerView().getLayoutManager();
        int[] targetPoss = new int[2];
        if (gridLayoutManager != null) {
            int spanCount = gridLayoutManager.getSpanCount();
            int firstPos = gridLayoutManager.findFirstVisibleItemPosition();
            int lastPos = gridLayoutManager.findLastVisibleItemPosition();
            if (spanCount < 1 || firstPos == -1 || lastPos == -1) {
                targetPoss[0] = -1;
                return targetPoss;
            }
            int rowCount = lastPos / spanCount - firstPos / spanCount + 1;
            // With one visible row a page is one row, and going up stops at position 0.
            if (rowCount == 1) {
                if (scollDown) {
                    targetPoss[0] = firstPos + spanCount;
                } else {
                    targetPoss[0] = firstPos > spanCount ? firstPos - spanCount : 0;
                }
            } else {
                if (scollDown) {
                    // The first item of the last visible row becomes the new top. With firstPos 3,
                    // 3 rows and spanCount 3, that is 3 + 2*3 = 9.
                    targetPoss[0] = firstPos + (rowCount - 1) * spanCount;
                } else {
                    targetPoss[0] =
                            firstPos > (rowCount - 1) * spanCount ? firstPos - spanCount * (rowCount - 1) : 0;
                }
            }
            int rowNum = rowCount;
            // The end position assumes the new page has as many rows as the current one: 9 + 3*3 -
            // 1 = 17.
            targetPoss[1] = targetPoss[0]+spanCount*rowNum-1;
            return targetPoss;
        }
        targetPoss[0] = -1;
        return targetPoss;
    }

    /**
     * Runs only if the refresh layout accepts autoLoadMore. requestLoadMore then gets a listener
     * whose onPlay and onPause behave the same way. Each waits 300 ms on the main thread, scrolls
     * down toward the precomputed page start, and calls requestLoadMore(null).
     */
    private void loadNextPage(int[] targetPositions, int totalNum) {
        final int[] finalTargetPositions = targetPositions;
        final boolean ret = getRefreshLayout().autoLoadMore();
        LogUtils.info(
                TAG,
                "onAccessAction, ACCESS_ACTION_TYPE_NEXT_PAGE. "
                        + ",targetPosition:"
                        + targetPositions[0]
                        + " ,totalNum:"
                        + totalNum
                        + " ,ret:"
                        + ret);
        if (ret) {
            requestLoadMore(new PlaybackListener() {
                @Override
                public void onPlay() {
                    new Handler(Looper.getMainLooper())
                            .postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            onAlreadyTail(finalTargetPositions);
                                        }
                                    },
                                    300);
                }

                @Override
                public void onPause() {
                    new Handler(Looper.getMainLooper())
                            .postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollToTarget(finalTargetPositions);
                                        }
                                    },
                                    300);
                }

                private void onAlreadyTail(int[] targetPositions) {
                    LogUtils.info(TAG, "onAlreadyTail.");
                    scrollToAccessPosition(true, targetPositions[0]);
                    requestLoadMore(null);

                }

                private void scrollToTarget(int[] targetPositions) {
                    scrollToAccessPosition(true, targetPositions[0]);
                    requestLoadMore(null);
                }
            });
        }
    }


    /**
     * A distance of 0, which is also what computeScrollDistance returns on failure, skips the
     * scroll.
     */
    private void scrollToAccessPosition(boolean scollDown, int targetPos) {
        int scrollDistance = computeScrollDistance(scollDown, targetPos);
        if (scrollDistance != 0) {
            getRecyclerView().smoothScrollBy(0, scrollDistance);
        }
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessItemList = new ArrayList<>();
        String tabTag =  getTabTag();
        // A new list is built on each call: next, previous and first page, each tagged with the
        // current tab tag.
        AccessItem NEXT_PAGE = new AccessItem(AccessItem.ACCESS_ACTION_TYPE_NEXT_PAGE, "", null, tabTag);
        accessItemList.add(NEXT_PAGE);
        AccessItem PRE_PAGE = new AccessItem(AccessItem.ACCESS_ACTION_TYPE_PRE_PAGE, "", null, tabTag);
        accessItemList.add(PRE_PAGE);
        AccessItem FIRST_PAGE = new AccessItem(AccessItem.ACCESS_ACTION_TYPE_FIRST_PAGE, "", null, tabTag);
        accessItemList.add(FIRST_PAGE);
        return accessItemList;
    }

    /**
     * The listener is ignored, and nothing in this class calls onAccessChanged.
     */
    @Override
    public void setAccessListener(AccessListener l) {

    }

    /**
     * The recycler view is the only view reported as covered.
     */
    @Override
    protected List<View> getCoveredViewList() {
        List<View> coveredViewList = new ArrayList<>();
        coveredViewList.add(getRecyclerView());
        return coveredViewList;
    }

    /**
     * Returns true for every action id. Unknown ids do nothing.
     */
    @Override
    public boolean performNodeAction(int actionId, Bundle data) {
        if (actionId == AccessItem.ACCESS_ACTION_TYPE_PRE_PAGE) {
            // Going to the previous page needs no position lookup, only the computed upward
            // distance.
            scrollToAccessPosition(false, -1);
        } else if (actionId == AccessItem.ACCESS_ACTION_TYPE_NEXT_PAGE) {
            // 下一页
            // 1、若是最后一屏，则需要进行加载更多逻辑
            // 2、若是中间屏，则直接滚动到下一个屏幕即可
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getRecyclerView().getLayoutManager();
            if (gridLayoutManager != null) {
                int[] targetPositions = computeTargetPositions(true);
                if (targetPositions[0] != -1) {
                    int totalNum = getCurrentDataSize();
                    // If the target page ends past the loaded data and more data exists, it loads
                    // more. For example, with 15 items loaded and a target range of 9 to 17, 15 <
                    // 18, so it scrolls to item 14 and hands loadNextPage to runAfterScroll.
                    // Otherwise it brings the last visible row to the top.
                    if (totalNum < targetPositions[1] +1 && hasMoreData()) {
                        // With 0 items loaded this passes -1, which computeScrollDistance treats
                        // as "scroll the last visible row to the top".
                        scrollToAccessPosition(true, totalNum - 1);
                        runAfterScroll(() -> loadNextPage(targetPositions, totalNum));
                    } else {
                        LogUtils.info(
                                TAG, "onAccessAction, ACCESS_ACTION_TYPE_NEXT_PAGE. " + ",targetPosition:" + targetPositions[0]);
                        scrollToAccessPosition(true, -1);
                    }
                }
            }
        } else if (actionId == AccessItem.ACCESS_ACTION_TYPE_FIRST_PAGE) {
            // The first page uses RecyclerView's own scroll to a position instead of a computed
            // distance.
            getRecyclerView().smoothScrollToPosition(0);
            LogUtils.info(
                    TAG, "onAccessAction, ACCESS_ACTION_TYPE_FIRST_PAGE. " + ",targetPosition:0");
        }
        return true;
    }

    protected abstract String getTabTag();

    protected abstract int getCurrentDataSize();

    protected abstract FlowRecyclerView getRecyclerView();

    protected abstract SmartRefreshLayout getRefreshLayout();

    protected abstract boolean hasMoreData();

    /**
     * The listener passed here carries on the paging after loading. Inside that listener this
     * method is called again with null.
     */
    protected abstract void requestLoadMore(PlaybackListener playbackListener);

    protected abstract void runAfterScroll(CompletionListener completionListener);
}
