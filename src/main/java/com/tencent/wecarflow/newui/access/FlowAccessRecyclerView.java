/*
 * A recycler view that handles page-by-page accessibility navigation itself, for both linear and
 * grid layout managers. getAccessInfoList offers next-page, previous-page and first-page actions
 * titled by the bound AccessibleRefreshPage, or none while hidden. performNodeAction turns them
 * into smooth scrolls whose distance comes from computeScrollDistance, which counts rows by span.
 * A next-page move that would run past the count reported by the controller, while isRefreshing()
 * is true, first scrolls forward and hands handleNextPage to the controller as a load listener.
 * handleNextPage starts autoLoadMore and installs an adapter callback that scrolls on and removes
 * itself. bindAccessController must run while this view has a parent and before any accessibility
 * call that uses the controller.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.newui.widget.PlaybackListener;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowAccessRecyclerView extends FlowRecyclerView implements AccessProvider {

    private AccessProvider.AccessListener accessListener;
    /**
     * Set by bindAccessController; getAccessInfoList (when not hidden) and the next-page action
     * dereference it, so it must be bound first.
     */
    private AccessibleRefreshPage accessController;
    /**
     * While true, getAccessInfoList returns an empty list.
     */
    private boolean isHidden = false;
    private final Context context;

    public FlowAccessRecyclerView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FlowAccessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FlowAccessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean isFocusable(int index) {
        return AccessDelegates.checkAccessible(this, index);
    }

    @Override
    public void setAccessListener(AccessListener accessListener) {
        this.accessListener = accessListener;
    }

    /**
     * 计算跳转所需的滚动距离
     *
     * @return 需要滚动的距离
     */
    private int computeScrollDistance(boolean isNextPage, int targetPostion) {
        FlowRecyclerView recyclerView = this;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }

        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstPos);
        View lastView = layoutManager.findViewByPosition(lastPos);

        int spanCount = 1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }

        if ((firstView == null) || (lastView == null) || (spanCount < 1) ||
                (firstPos == RecyclerView.NO_POSITION) || (lastPos == RecyclerView.NO_POSITION)) {
            return 0;
        }

        // Rows come from each position's row index: with span 3, positions 6 to 14 give 14/3 - 6/3
        // + 1 = 3 rows.
        int lineNum = lastPos / spanCount - firstPos / spanCount + 1;
        int viewHeight = firstView.getBottom() - firstView.getTop();
        int recyclerviewBottom = getBottom();

        // With a single visible row, the distance is this view's bottom coordinate, negated for a
        // backward move.
        if (lineNum <= 1) {
            return isNextPage ? recyclerviewBottom : -recyclerviewBottom;
        }

        if (isNextPage) {
            if (targetPostion == RecyclerView.NO_POSITION) {
                // With no target, the last visible row's top is scrolled to the top edge.
                return lastView.getTop();
            } else {
                View targetView = layoutManager.findViewByPosition(targetPostion);
                //目标项不可见时
                if (targetView == null) {
                    //行与行之间的间隙
                    int totalSpace = (lastView.getTop() - firstView.getBottom()) - (lineNum - 2) * viewHeight;
                    // Example: span 3, 3 rows, height 100, first top 0, first bottom 100 and last
                    // top 240 give a gap of (140 - 100) / 2 = 20, so one row step is 120.
                    int spaceHeight =  totalSpace / (lineNum - 1);
                    if (targetPostion < firstPos) {  //贴顶部
                        // Rounds the item difference up to whole rows: target 0 from firstPos 6 is
                        // (6 + 2) / 3 = 2 rows, which gives -240 in the example above.
                        int distance = (firstPos - targetPostion + spanCount - 1) / spanCount;
                        return firstView.getTop() - distance * (viewHeight + spaceHeight);
                    } else { //目标项在firstView之后时
                        // Target 20 with firstPos 6 is 6 - 2 = 4 rows, which gives 480 in the
                        // example above.
                        int distance = targetPostion / spanCount - firstPos / spanCount;
                        // Offset of the target row relative to the first visible view's top; rows
                        // are counted from each position's row index.
                        return distance * (viewHeight + spaceHeight) + firstView.getTop();
                    }
                } else {
                    // A visible target is scrolled straight to its top.
                    return targetView.getTop();
                }
            }
        } else {
            // Backward always uses the row-gap estimate to step back lineNum - 1 rows, whatever
            // the target.
            int totalSpace = (lastView.getTop() - firstView.getBottom()) - (lineNum - 2) * viewHeight;
            int spaceHeight = totalSpace / (lineNum - 1);
            int toFirstTopDistance = (lineNum - 1) * (viewHeight + spaceHeight);
            return firstView.getTop() - toFirstTopDistance;
        }
    }

    /**
     * Returns the {start, end} positions for the page after a move; start is NO_POSITION when
     * there is no layout manager, the span is below 1 or nothing is visible, and backward starts
     * are clamped at 0.
     */
    private int[] getTargetRange(boolean isNextPage) {
        FlowRecyclerView recyclerView = this;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int[] targetRange = new int[2];
        if (layoutManager != null) {
            int spanCount = 1;
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            }

            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            if ((spanCount < 1) || (firstPos == RecyclerView.NO_POSITION) || (lastPos == RecyclerView.NO_POSITION)) {
                targetRange[0] = RecyclerView.NO_POSITION;
                return targetRange;
            } else {
                int lineNum = lastPos / spanCount - firstPos / spanCount + 1;
                if (lineNum == 1) {
                    if (isNextPage) {
                        targetRange[0] = firstPos + spanCount;
                    } else {
                        targetRange[0] = firstPos > spanCount ? firstPos - spanCount : 0;
                    }
                } else {
                    // Example with span 3 and positions 6 to 14 (3 rows): forward gives start 12
                    // and end 12 + 9 - 1 = 20, and backward gives 6 - 6 = 0.
                    if (isNextPage) {
                        targetRange[0] = firstPos + (lineNum - 1) * spanCount;
                    } else {
                        int wholeRowCount = (lineNum - 1) * spanCount;
                        targetRange[0] = firstPos > wholeRowCount ? firstPos - wholeRowCount : 0;
                    }
                }
                targetRange[1] = targetRange[0] + lineNum * spanCount - 1;
            }
        } else {
            targetRange[0] = RecyclerView.NO_POSITION;
        }
        return targetRange;
    }

    /**
     * autoLoadMore on the controller's refresh layout reports whether a load began, and only then
     * is an adapter listener installed; 300 ms after either of its events, that listener scrolls
     * forward and removes itself with setAdapterListener(null).
     */
    private void handleNextPage(int[] targetRange, int totalNum) {
        

        boolean ret = accessController.getRefreshLayout().autoLoadMore();
        LogUtils.info("FlowAccessRecyclerView", "onAccessAction, ACCESS_ACTION_TYPE_NEXT_PAGE. " +
                ",targetPosition:" + targetRange[0] + " ,totalNum:" + totalNum + " ,ret:" + ret);

        if (ret) {

            PlaybackListener listener = new PlaybackListener() {
                private void onTailReached(int[] targetRange) {
                    LogUtils.info("FlowAccessRecyclerView", "onAlreadyTail.");
                    scrollToTarget(true, targetRange[0]);
                    accessController.setAdapterListener(null);
                }

                private void loadNextPage(int[] targetRange) {
                    scrollToTarget(true, targetRange[0]);
                    accessController.setAdapterListener(null);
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

            accessController.setAdapterListener(listener);
        }
    }

    private void scrollToTarget(boolean isNextPage, int nextTargetPos) {
        int smoothScrollDistance = computeScrollDistance(isNextPage, nextTargetPos);
        if (smoothScrollDistance != 0) {
            smoothScrollBy(0, smoothScrollDistance);
        }
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessItems = new ArrayList<>();
        LogUtils.error("FlowAccessRecyclerView", "!!! in onGetAccessInfo, mIsHidden:" + isHidden);
        // A hidden view advertises no actions; otherwise all three items share the controller's
        // page title.
        if (!isHidden) {
            accessItems.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_NEXT_PAGE, "", null, accessController.getPageTitle()));
            accessItems.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_PRE_PAGE, "", null, accessController.getPageTitle()));
            accessItems.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_FIRST_PAGE, "", null, accessController.getPageTitle()));
        }
        return accessItems;
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // Previous page only scrolls back by the computed rows and never loads data.
        if (action == AccessItem.ACCESS_ACTION_TYPE_PRE_PAGE) {
            // 上翻
            scrollToTarget(false, RecyclerView.NO_POSITION);
        } else if (action == AccessItem.ACCESS_ACTION_TYPE_NEXT_PAGE) {
            // 下翻
            FlowRecyclerView recyclerView = this;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int[] targetRange = getTargetRange(true);
                if (targetRange[0] != RecyclerView.NO_POSITION) {
                    // getPageIndex() serves as the loaded item count here; range {12, 20} against
                    // 15 takes the load path when isRefreshing() is true.
                    int totalNum = accessController.getPageIndex();
                    if ((totalNum < (targetRange[1] + 1)) && accessController.isRefreshing()) {
                        scrollToTarget(true, totalNum - 1);
                        // The pending handleNextPage keeps the range and count captured at this
                        // point.
                        accessController.setLoadListener(() -> handleNextPage(targetRange, totalNum));
                    } else {
                        LogUtils.info("FlowAccessRecyclerView", "onAccessAction, ACCESS_ACTION_TYPE_NEXT_PAGE. " +
                                ",targetPosition:" + targetRange[0]);
                        scrollToTarget(true, RecyclerView.NO_POSITION);
                    }
                }
            }
        } else if (action == AccessItem.ACCESS_ACTION_TYPE_FIRST_PAGE) {
            // 切换到第一项
            smoothScrollToPosition(0);
            LogUtils.info("FlowAccessRecyclerView", "onAccessAction, ACCESS_ACTION_TYPE_FIRST_PAGE. ,targetPosition:0");
        }
        // Reports true for any action code.
        return true;
    }

    /**
     * Adds an overlay with index -1 as a sibling in this view's parent; each call adds another
     * one, and with no parent only an error is logged.
     */
    protected void addAccessCommonView() {
        LogUtils.error("FlowAccessRecyclerView", "!!! in addAccessCommonView.");
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.addView(new FlowAccessCommonView(context, -1, this));
        } else {
            LogUtils.error("FlowAccessRecyclerView", "parent is null.");
        }
    }

    /**
     * Stores the controller before adding the overlay, so this view must already have a parent
     * when binding.
     */
    public void bindAccessController(AccessibleRefreshPage accessController) {
        this.accessController = accessController;
        addAccessCommonView();
    }

    /**
     * The flag is updated before the registered listener, if any, is notified, so a later
     * getAccessInfoList call sees the new state.
     */
    public void setHidden(boolean hidden) {
        isHidden = hidden;
        if (accessListener != null) {
            accessListener.onAccessChanged();
        }
    }
}
