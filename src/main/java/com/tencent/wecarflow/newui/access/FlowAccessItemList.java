/*
 * Adds page-by-page accessibility navigation to a list container whose recycler view and refresh
 * layout come from a subclass. getAccessInfoList advertises next-page, previous-page and
 * first-page actions under the tab tag. performNodeAction carries them out: getTargetRange works
 * out the item range a page move would show, computeScrollDistance gives a pixel distance, and the
 * recycler view is then smooth-scrolled. When that range runs past the loaded items or before
 * position 0 and hasNextPage() is true, a load is also queued through postPendingAction. That load
 * triggers the refresh layout and registers a callback which, 300 ms after either of its two
 * events, scrolls forward and unregisters itself. The recycler view is the only covered view.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.newui.widget.CompletionListener;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.newui.widget.PlaybackListener;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowAccessItemList extends FlowAccessConstrainLayout implements AccessProvider {

    public FlowAccessItemList(@NonNull Context context) {
        super(context);
    }

    public FlowAccessItemList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowAccessItemList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocusable(int index) {
        return AccessDelegates.checkAccessible(this, index);
    }

    protected abstract String getTabTag();
    protected abstract boolean hasNextPage();
    protected abstract void setPageLoadCallback(PlaybackListener callback);
    protected abstract void postPendingAction(CompletionListener listener);
    protected abstract int getCurrentDataSize();
    protected abstract FlowRecyclerView getRecyclerView();
    protected abstract SmartRefreshLayout getRefreshLayout();

    /**
     * The listener is not stored, so this class never reports access changes through it.
     */
    @Override
    public void setAccessListener(AccessListener accessListener) {
    }

    /**
     * Returns the vertical pixel distance for one page move, using only the visible views and the
     * direction; 0 means there is no layout manager or no measurable visible item, and
     * scrollToTarget then skips scrolling.
     */
    private int computeScrollDistance(boolean isNextPage, int positionInc) {
        FlowRecyclerView recyclerView = getRecyclerView();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }

        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstPos);
        View lastView = layoutManager.findViewByPosition(lastPos);

        if ((firstView == null) || (lastView == null) ||
                (firstPos == RecyclerView.NO_POSITION) || (lastPos == RecyclerView.NO_POSITION)) {
            return 0;
        }

        // With one item per row, the row count is the visible item count; positions 10 to 13 give
        // 4.
        int lineNum = lastPos / 1 - firstPos / 1 + 1;
        int viewHeight = firstView.getBottom() - firstView.getTop();
        // With a single visible row, the distance is this container's bottom coordinate, negated
        // for a backward move.
        int recyclerviewBottom = getBottom();

        if (lineNum <= 1) {
            return isNextPage ? recyclerviewBottom : -recyclerviewBottom;
        }

        if (isNextPage) {
            // Forward: scrolling by the last visible item's top brings that item to the top edge,
            // so it stays in view as the new first row.
            return lastView.getTop();
        } else {
            // Backward: estimates the gap between rows from the visible span, then steps back
            // lineNum - 1 rows. With 4 rows of height 100, first top -20, first bottom 80 and last
            // top 350, the gap is ((350 - 80) - 200) / 3 = 23, and the result is -20 - 3 * 123 =
            // -389.
            int totalSpace = (lastView.getTop() - firstView.getBottom()) - (lineNum - 2) * viewHeight;
            int spaceHeight = totalSpace / (lineNum - 1);
            int toFirstTopDistance = (lineNum - 1) * (viewHeight + spaceHeight);
            return firstView.getTop() - toFirstTopDistance;
        }
    }

    /**
     * Returns the {start, end} positions expected on screen after a page move; start is
     * NO_POSITION when there is no layout manager or nothing is visible.
     */
    private int[] getTargetRange(boolean isNextPage) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();

        int[] targetRange = new int[2];
        if (layoutManager != null) {
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            if ((firstPos == RecyclerView.NO_POSITION) || (lastPos == RecyclerView.NO_POSITION)) {
                targetRange[0] = RecyclerView.NO_POSITION;
                return targetRange;
            } else {
                int lineNum = lastPos / 1 - firstPos / 1 + 1;
                if (lineNum == 1) {
                    if (isNextPage) {
                        // With one visible row the target moves by a single item; backward clamps
                        // to 0 once firstPos is 1 or less.
                        targetRange[0] = firstPos + 1;
                    } else {
                        targetRange[0] = firstPos > 1 ? firstPos - 1 : 0;
                    }
                } else {
                    if (isNextPage) {
                        // Forward keeps the last visible item as the new first one, and backward
                        // may go below 0, which performNodeAction treats as needing earlier data.
                        // Positions 10 to 13 give {13, 16} forward and {7, 10} backward; positions
                        // 2 to 5 backward give {-1, 2}.
                        targetRange[0] = firstPos + (lineNum - 1) * 1;
                    } else {
                        targetRange[0] = firstPos - (lineNum - 1) * 1;
                    }
                }
                targetRange[1] = targetRange[0] + lineNum * 1 - 1;
            }
        } else {
            targetRange[0] = RecyclerView.NO_POSITION;
        }
        return targetRange;
    }

    /**
     * autoLoadMore reports whether a load started, and only then is a callback registered, so a
     * false result leaves no scroll pending.
     */
    private void handleNextPage(int[] targetRange, int totalNum) {
        

        boolean ret = getRefreshLayout().autoLoadMore();
        LogUtils.info("FlowAccessItemList", "onAccessAction, ACCESS_ACTION_TYPE_NEXT_PAGE. " +
                ",targetPosition:" + targetRange[0] + " ,totalNum:" + totalNum + " ,ret:" + ret);

        if (ret) {

            // Both events lead, 300 ms later on the main thread, to the same forward scroll
            // followed by clearing the registered callback.
            PlaybackListener listener = new PlaybackListener() {
                private void onTailReached(int[] targetRange) {
                    LogUtils.info("FlowAccessItemList", "onAlreadyTail.");
                    scrollToTarget(true, targetRange[0]);
                    FlowAccessItemList.this.setPageLoadCallback(null);
                }

                private void loadNextPage(int[] targetRange) {
                    scrollToTarget(true, targetRange[0]);
                    FlowAccessItemList.this.setPageLoadCallback(null);
                }

                @Override
                public void onPlay() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() ->
                    {
                        onTailReached(targetRange);
                    }, 300);
                }

                @Override
                public void onPause() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() ->
                    {
                        loadNextPage(targetRange);
                    }, 300);
                }
            };

            FlowAccessItemList.this.setPageLoadCallback(listener);
        }
    }

    /**
     * Same flow as handleNextPage, but it starts autoRefresh for the previous-page case and
     * recomputes the target once the callback fires.
     */
    private void handleNextPrePage(int[] targetRange, int totalNum) {
        boolean ret = getRefreshLayout().autoRefresh();
        LogUtils.info("FlowAccessItemList", "onAccessAction, ACCESS_ACTION_TYPE_NEXT_PRE. " +
                ",targetPosition:" + targetRange[0] + " ,ret:" + ret);
        //ret为true，说明真的需要加载
        if (ret) {
            PlaybackListener listener = new PlaybackListener() {
                private void onTailReached(int totalNum, int[] targetRange) {
                    LogUtils.info("FlowAccessItemList", "onAlreadyTail.");
                    // Shifts the saved start by the number of items added since totalNum was
                    // captured, clamped at 0; totalNum 20, 40 items now and start -3 give 17.
                    int targetPos = getCurrentDataSize() - totalNum + targetRange[0];
                    scrollToTarget(true, Math.max(targetPos, 0));
                    FlowAccessItemList.this.setPageLoadCallback(null);
                }

                private void loadNextPage(int totalNum, int[] targetRange) {
                    int targetPos = getCurrentDataSize() - totalNum + targetRange[0];
                    scrollToTarget(true, Math.max(targetPos, 0));
                    FlowAccessItemList.this.setPageLoadCallback(null);
                }

                @Override
                public void onPlay() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() ->
                    {
                        onTailReached(totalNum, targetRange);
                    }, 300);
                }

                @Override
                public void onPause() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() ->
                    {
                        loadNextPage(totalNum, targetRange);
                    }, 300);
                }
            };

            FlowAccessItemList.this.setPageLoadCallback(listener);
        }
    }

    private void scrollToTarget(boolean isNextPage, int nextTargetPos) {
        int smoothScrollDistance = computeScrollDistance(isNextPage, nextTargetPos);
        if (smoothScrollDistance != 0) {
            getRecyclerView().smoothScrollBy(0, smoothScrollDistance);
        }
    }

    /**
     * The list always holds the three paging actions, labeled with the subclass's tab tag.
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessItems = new ArrayList<>();
        String pageViewTag = getTabTag();
        accessItems.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_NEXT_PAGE, "", null, pageViewTag));
        accessItems.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_PRE_PAGE, "", null, pageViewTag));
        accessItems.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_FIRST_PAGE, "", null, pageViewTag));
        return accessItems;
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // Previous page scrolls back at once. When the target start is below 0 and hasNextPage()
        // is true, the current item count is captured first and handleNextPrePage is queued
        // through postPendingAction.
        if (action == AccessItem.ACCESS_ACTION_TYPE_PRE_PAGE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            if (layoutManager != null) {
                int[] targetRange = getTargetRange(false);
                if ((targetRange[0] < 0) && hasNextPage()) {
                    int totalNum = getCurrentDataSize();
                    scrollToTarget(false, RecyclerView.NO_POSITION);
                    postPendingAction(()->handleNextPrePage(targetRange, totalNum));
                } else {
                    scrollToTarget(false, RecyclerView.NO_POSITION);
                }
            }
        } else if (action == AccessItem.ACCESS_ACTION_TYPE_NEXT_PAGE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            if (layoutManager != null) {
                int[] targetRange = getTargetRange(true);
                if (targetRange[0] != RecyclerView.NO_POSITION) {
                    int totalNum = getCurrentDataSize();
                    // Next page: if the target range ends past the loaded items and more pages
                    // exist, it scrolls forward and queues handleNextPage. For example, range {13,
                    // 16} with 15 items loaded needs 17 items, so it triggers the load.
                    if ((totalNum < (targetRange[1] + 1)) && hasNextPage()) {
                        scrollToTarget(true, totalNum - 1);
                        postPendingAction(()->handleNextPage(targetRange, totalNum));
                    } else {
                        // Otherwise it is a plain forward scroll; a start of NO_POSITION skips the
                        // action entirely.
                        LogUtils.info("FlowAccessItemList", "onAccessAction, ACCESS_ACTION_TYPE_NEXT_PAGE. " +
                                ",targetPosition:" + targetRange[0]);
                        scrollToTarget(true, RecyclerView.NO_POSITION);
                    }
                }
            }
        } else if (action == AccessItem.ACCESS_ACTION_TYPE_FIRST_PAGE) {
            FlowRecyclerView recyclerView = getRecyclerView();
            // First page smooth-scrolls to position 0 and never loads data.
            recyclerView.smoothScrollToPosition(0);
            LogUtils.info("FlowAccessItemList", "onAccessAction, ACCESS_ACTION_TYPE_FIRST_PAGE. ,targetPosition:0");
        }
        // Every action code, including unknown ones, reports true.
        return true;
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> views = new ArrayList<>();
        views.add(getRecyclerView());
        return views;
    }

}
