/*
 * Wraps one RecyclerView with optional head and tail views to give pull-to-refresh at the list's
 * start and pull-to-load at its end, along either axis. onInterceptTouchEvent watches moves and
 * sets isHeadPulling or isTailPulling when the list is at the matching edge. From then on,
 * onTouchEvent adds damped finger movement to pullOffset and requests layout. onMeasure sizes the
 * head or tail to the pull distance, or to refreshThreshold while refreshing, and onLayout shifts
 * the list beside it. On release, finishHeadRefresh or finishTailRefresh either starts a refresh
 * and notifies the RefreshListener or reverts; callers end a running refresh with resetHeadState
 * or resetTailState.
 */
package com.tencent.wecarflow.ui.widget.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * RecyclerViewRefresher 支持下拉刷新以及上拉加载更多
 */
public class RecyclerViewRefresher extends ViewGroup {

    /**
     * 刷新监听
     */
    public interface RefreshListener {
        /**
         * 触发了上拉加载
         */
        void onTailRefresh();

        /**
         * 触发了下拉刷新结束
         */
        void onHeadRefreshFinished();

        /**
         * 触发了上拉加载结束
         */
        void onTailRefreshFinished();

        /**
         * 触发了下拉刷新
         */
        void onHeadRefresh();
    }

    /**
     * 刷新对比的阀值,超过这个高度进行刷新,其他的进行回弹
     */
    private int refreshThreshold;
    /**
     * 是否启用头部刷新动作
     */
    private boolean enableHeadRefresh = true;
    /**
     * 是否启用底部刷新动作
     */
    private boolean enableTailRefresh = true;

    /**
     * Platform touch slop, compared in handleVerticalMove and handleHorizontalMove against the
     * movement of a single event.
     */
    private int touchSlop;

    /**
     * 阻力因子,默认为0.5
     */
    private float resistance = 0.5F;

    /**
     * Optional; every callback is skipped when it is null.
     */
    private RefreshListener refreshListener;

    // header view 对象
    private View headView;
    // 底部 LoadMoreView
    private View tailView;
    // 列表
    private RecyclerView recyclerView;
    // 滚动的偏移量
    private float pullOffset;
    // 是否在下拉
    private boolean isHeadPulling;
    // 是否刷新中
    private boolean isHeadRefreshing;
    // 是否在上拉
    private boolean isTailPulling;
    // 是否刷新中
    private boolean isTailRefreshing;
    // 判断滚动方向是水平这个还是垂直,默认是垂直
    private boolean isHorizontal;
    // 默认开启刷新
    private boolean refreshEnabled = true;
    // 最近一次触摸的坐标
    private float downX, downY;

    public RecyclerViewRefresher(Context context) {
        this(context, null);
    }

    public RecyclerViewRefresher(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecyclerViewRefresher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取配置文件里面的参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewRefresher);
        // 获取刷新的阈值
        refreshThreshold = typedArray.getDimensionPixelOffset(R.styleable.RecyclerViewRefresher_refresh_threshold, 100);

        // The threshold falls back to 100 px when the attribute is absent; the array is recycled
        // right after reading.
        typedArray.recycle();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children declared in XML are scanned, because head and tail views are added later
        // through the setters; if several RecyclerViews exist the last one found is used, and with
        // none inflation throws.
        int childCount = getChildCount();
        if (childCount <= 0) {
            throw new RuntimeException(
                    "It must have a RecyclerView in this layout");
        }
        // 遍历所有的view
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // 找到recyclerview
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
            }
        }
        if (recyclerView == null) {
            throw new RuntimeException(
                    "It must have a RecyclerView in this layout");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Up and cancel are intercepted only when a pull is in progress.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            return isHeadPulling || isTailPulling;
        }

        // Once a pull is active, every further event goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && (isHeadPulling || isTailPulling)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // After the move updates the pulling flags, control falls through to return them,
                // so the very move that starts a pull is already intercepted.
                if (isHorizontal) {
                    handleHorizontalMove(event);
                } else {
                    handleVerticalMove(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Down is recorded but never intercepted, so the RecyclerView scrolls normally
                // until an edge pull is detected.
                downY = event.getY();
                downX = event.getX();
                // down 时不拦截，事件交给 RecyclerView
                return false;
            default:
                break;
        }

        return isHeadPulling || isTailPulling;
    }

    /**
     * Compares against the previous event, not the down point, because downY is overwritten on
     * every move: with touchSlop 8, a slow drag of 5 px per event never starts a pull, while a 12
     * px step does. Upward movement pushes back a refreshing head or starts a tail pull at the
     * end; downward movement pulls back a refreshing tail or starts a head pull at the start or on
     * an empty list.
     */
    private void handleVerticalMove(MotionEvent event) {
        float currentY = event.getY();
        float moveY = currentY - downY;
        downY = currentY;

        float v = Math.abs(moveY);
        if (moveY < 0 && v > touchSlop) {
            if (isHeadRefreshing) {
                isHeadPulling = true;
            } else if (isAtEnd() && enableTailRefresh && tailView != null) {
                isTailPulling = true;
            }
        } else if (moveY > 0 && v > touchSlop) {
            if (isTailRefreshing) {
                isTailPulling = true;
            } else if (isListEmpty() || isAtStart()) {
                // A head pull also needs head refresh enabled and a head view set; otherwise the
                // move is left to the list.
                if (enableHeadRefresh && headView != null)
                    isHeadPulling = true;
            }
        }
    }

    /**
     * Same rules as the vertical case along x: positive x pulls toward the head and negative x
     * toward the tail; downY is also updated so both coordinates stay current.
     */
    private void handleHorizontalMove(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();

        float moveX = currentX - downX;
        downX = currentX;
        downY = currentY;
        float v = Math.abs(moveX);
        if (moveX > 0 && v > touchSlop) {
            if (isTailRefreshing) {
                isTailPulling = true;
            } else if (isListEmpty() || isAtStart()) {
                if (enableHeadRefresh && headView != null)
                    isHeadPulling = true;
            }
        } else if (moveX < 0 && v > touchSlop) {
            if (isHeadRefreshing) {
                isHeadPulling = true;
            } else if (isAtEnd() && enableTailRefresh && tailView != null) {
                isTailPulling = true;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left and top are the list's shift; they stay 0 when nothing is pulled or refreshing, so
        // the list then sits at the origin.
        int top = 0;
        int left = 0;
        if (isHeadRefreshing || isHeadPulling) {
            int width = headView.getMeasuredWidth();
            int height = headView.getMeasuredHeight();

            int leftBorder = getPaddingLeft();
            int topBorder = getPaddingTop();
            int rightBorder = leftBorder + width;
            int bottomBorder = topBorder + height;

            // A head smaller than refreshThreshold is moved up or left by the shortfall while its
            // far edge stays put: height 60 with threshold 100 gives top = paddingTop - 40 and
            // bottom = paddingTop + 60, and the list starts at that bottom.
            if (width < refreshThreshold) {
                leftBorder = leftBorder - (refreshThreshold - width);
            }
            if (height < refreshThreshold) {
                topBorder = topBorder - (refreshThreshold - height);
            }

            headView.layout(leftBorder, topBorder, rightBorder, bottomBorder);

            if (isHorizontal) {
                left = rightBorder;
            } else {
                top = bottomBorder;
            }
        } else if (isTailPulling || isTailRefreshing) {
            int width = tailView.getMeasuredWidth();
            int height = tailView.getMeasuredHeight();

            int leftBorder, topBorder, rightBorder, bottomBorder;

            if (!isHorizontal) {
                // A vertical tail sits on the bottom edge and the list is shifted up by the tail's
                // height; a tail shorter than the threshold is laid out as a square of that
                // height, centred across the width.
                bottomBorder = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
                topBorder = bottomBorder - height;
                leftBorder = getPaddingLeft();
                rightBorder = leftBorder + width;
                if (height < refreshThreshold) {
                    // 补偿位置及empty宽高
                    leftBorder = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - height) / 2;
                    rightBorder = leftBorder + height;
                }
                tailView.layout(leftBorder, topBorder, rightBorder, bottomBorder);
                top = -height;
            } else {
                // Horizontal mirror: the tail sits on the right edge, the list shifts left by its
                // width, and a narrow tail becomes a square centred vertically.
                rightBorder = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
                leftBorder = rightBorder - width;
                topBorder = getPaddingTop();
                bottomBorder = topBorder + height;
                if (width < refreshThreshold) {
                    // 补偿位置及empty宽高
                    topBorder = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - width) / 2;
                    bottomBorder = topBorder + width;
                }
                tailView.layout(leftBorder, topBorder, rightBorder, bottomBorder);
                left = -width;
            }
        }
        int width = recyclerView.getMeasuredWidth();
        int height = recyclerView.getMeasuredHeight();
        // In horizontal mode the list's top is the top padding; vertically it is offset by top,
        // which is negative during a tail pull.
        if (isHorizontal) {
            recyclerView.layout(left, getPaddingTop(), width + left, height);
        } else {
            recyclerView.layout(left, top, width + left, height + top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The RecyclerView gets the parent's specs unchanged; every other child gets its pull-axis
        // size from the pull state, with the parent's mode.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int widMode = MeasureSpec.getMode(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                // The pull-axis size is |pullOffset| while pulling, refreshThreshold while
                // refreshing and 0 when idle, so an idle head or tail measures to nothing along
                // that axis.
                float childPulledShift = 0;
                if (isHeadPulling || isTailPulling) {
                    childPulledShift = Math.abs(pullOffset);
                } else if (isHeadRefreshing || isTailRefreshing) {
                    childPulledShift = refreshThreshold;
                }
                if (childPulledShift < 0) {
                    continue;
                }
                if (isHorizontal) {
                    int childWMS = MeasureSpec.makeMeasureSpec((int) childPulledShift, widMode);
                    int childHeightShift = child.getLayoutParams().height;
                    // Non-positive layout sizes, which include MATCH_PARENT and WRAP_CONTENT, fall
                    // back to this view's inner size; getMeasuredHeight here still holds the
                    // previous pass's value, because super.onMeasure runs after the loop.
                    if (childHeightShift <= 0) {
                        childHeightShift = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                    }
                    int childHMS = MeasureSpec.makeMeasureSpec(childHeightShift, MeasureSpec.EXACTLY);
                    child.measure(childWMS, childHMS);
                } else {
                    int childHMS = MeasureSpec.makeMeasureSpec((int) childPulledShift, heightMode);
                    int childWidthShift = child.getLayoutParams().width;
                    if (childWidthShift <= 0) {
                        childWidthShift = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                    }
                    int childWMS = MeasureSpec.makeMeasureSpec(childWidthShift, MeasureSpec.EXACTLY);
                    child.measure(childWMS, childHMS);
                }
            }
        }
        // Sets this view's own size from the specs; the children are not measured again here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the whole gesture stays with this view once it arrives here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Each move adds the step since the last event, scaled by resistance, then moves
                // the reference point so that no step is counted twice.
                if (isHeadPulling) {
                    if (isHorizontal) {
                        applyHeadPull(currentX, downX);
                        downX = currentX;
                    } else {
                        applyHeadPull(currentY, downY);
                        downY = currentY;
                    }
                    showHeadView();
                } else if (isTailPulling) {
                    if (isHorizontal) {
                        applyTailPull(currentX, downX);
                        downX = currentX;
                        showTailView();
                    } else {
                        applyTailPull(currentY, downY);
                        downY = currentY;
                        showTailView();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release compares the damped offset with refreshThreshold: with threshold 100 and
                // resistance 0.5, a 240 px drag gives 120 and starts a refresh, while 150 px gives
                // 75 and reverts.
                if (isHeadPulling) {
                    if (pullOffset >= refreshThreshold) {
                        // 触发刷新
                        finishHeadRefresh(false);
                    } else {
                        // 收回刷新
                        finishHeadRefresh(true);
                    }
                } else if (isTailPulling) {
                    // Tail offsets are negative, hence the absolute value.
                    if (Math.abs(pullOffset) >= refreshThreshold) {
                        // 触发刷新
                        finishTailRefresh(false);
                    } else {
                        // 收回刷新
                        finishTailRefresh(true);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The tail offset is kept at or below zero, so pushing back past the resting position stops
     * there instead of turning into a head offset.
     */
    private void applyTailPull(float x, float start) {
        float delta = x - start;
        pullOffset += delta * resistance;
        if (pullOffset > 0) {
            pullOffset = 0;
        }
    }

    /**
     * The head offset is kept at or above zero for the same reason.
     */
    private void applyHeadPull(float x, float start) {
        float delta = x - start;
        pullOffset += delta * resistance;
        if (pullOffset < 0) {
            pullOffset = 0;
        }
    }

    /**
     * 列表内容为空
     */
    private boolean isListEmpty() {
        // A missing adapter counts as empty, which lets a head pull start.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // 没数据
        return adapter == null || recyclerView.getAdapter().getItemCount() == 0;
    }

    /**
     * 顶部滑到底了
     */
    private boolean isAtStart() {
        // Only a LinearLayoutManager can report the start, and any other manager gives false; it
        // is true only when item 0 is visible and its decorated start has not scrolled past the
        // start padding.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            OrientationHelper orientationHelper = createOrientationHelper(lm);
            int firstItemPosition = lm.findFirstVisibleItemPosition();
            // 获取第一个可见的itemview
            View firstVisibleItemView = layoutManager.findViewByPosition(firstItemPosition);
            // 第一条
            if (firstItemPosition == 0
                    && orientationHelper.getDecoratedStart(firstVisibleItemView) >= orientationHelper.getStartAfterPadding()) {
                return true;
            }

        }
        return false;
    }

    /**
     * item 滑到底部了
     */
    private boolean isAtEnd() {
        // With no adapter the end is never reached, but an adapter with no items counts as at the
        // end, so a tail pull can start on an empty list.
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        int itemTotalCount = recyclerView.getAdapter().getItemCount();
        // 没数据
        if (itemTotalCount == 0) {
            return true;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // True only when the final item is visible and its decorated end lies within the end
        // padding; other layout managers give false.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            OrientationHelper orientationHelper = createOrientationHelper(lm);
            int lastItemPosition = lm.findLastVisibleItemPosition();
            // 获取最后一个可见的itemview
            View lastVisibleItemView = layoutManager.findViewByPosition(lastItemPosition);
            // 最后一条
            return lastItemPosition == itemTotalCount - 1
                    && orientationHelper.getDecoratedEnd(lastVisibleItemView) <= orientationHelper.getEndAfterPadding();
        }
        return false;
    }

    /**
     * 完成头部刷新
     *
     * @param revert true:收回并重置头部, false:开始头部刷新
     */
    public void finishHeadRefresh(boolean revert) {
        // Does nothing unless a head pull is active, so calling it outside a gesture has no
        // effect.
        if (!isHeadPulling) {
            return;
        }
        isHeadPulling = false;
        // Revert also ends a running refresh, because resetHeadState clears isHeadRefreshing:
        // pushing a refreshing head back under the threshold finishes it and calls
        // onHeadRefreshFinished.
        if (revert) {
            pullOffset = 0;
            resetHeadState();
            if (refreshListener != null) {
                refreshListener.onHeadRefreshFinished();
            }
        } else {
            // Pulling an already refreshing head further only relays out; a new refresh and
            // onHeadRefresh fire only from the idle state, and the offset then rests at the
            // threshold, the head's refreshing size.
            if (isHeadRefreshing) {
                requestLayout();
            } else {
                startHeadRefresh();
            }
            pullOffset = refreshThreshold;
        }
    }

    /**
     * Ends a head refresh from outside, hides the head and zeroes pullOffset without calling the
     * listener; a head view must be set.
     */
    public void resetHeadState() {
        isHeadRefreshing = false;
        hideHeadView();
    }

    /**
     * 完成尾部刷新
     *
     * @param revert true:收回并重置尾部, false:开始尾部刷新
     */
    public void finishTailRefresh(boolean revert) {
        if (!isTailPulling) {
            return;
        }
        isTailPulling = false;
        if (revert) {
            pullOffset = 0;
            resetTailState();
            if (refreshListener != null) {
                refreshListener.onTailRefreshFinished();
            }
        } else {
            // startTailRefresh runs whether or not a tail refresh is already active, and the
            // offset rests at minus the threshold.
            startTailRefresh();
            pullOffset = -refreshThreshold;
        }
    }

    /**
     * Ends a tail refresh from outside; a tail view must be set.
     */
    public void resetTailState() {
        isTailRefreshing = false;
        hideTailView();
    }

    /**
     * Layout is requested on every call, even when the head is already visible, so the latest
     * pullOffset is measured again.
     */
    public void showHeadView() {
        if (headView != null && !headView.isShown()) {
            headView.setVisibility(View.VISIBLE);
        }
        requestLayout();
    }

    /**
     * Only the tail path reads this flag; head refreshes are unaffected.
     */
    public void setRefreshEnable(boolean canRefresh) {
        LogUtils.info("RecyclerViewRefresher", "setRefreshEnable,canRefresh=" + canRefresh);
        this.refreshEnabled = canRefresh;
    }

    /**
     * Selects the axis used by pulls, by the layout shifts and by the edge checks in isAtStart and
     * isAtEnd.
     */
    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    /**
     * Can be called directly to show a refresh without a gesture; the flag is set before the
     * layout pass, so the head is measured at refreshThreshold. A head view must be set.
     */
    public void startHeadRefresh() {
        isHeadRefreshing = true;
        headView.setVisibility(View.VISIBLE);
        requestLayout();
        if (refreshListener != null) {
            refreshListener.onHeadRefresh();
        }
    }

    /**
     * When refresh is disabled the tail is not shown, though onTouchEvent still accumulates
     * pullOffset.
     */
    public void showTailView() {
        if (!refreshEnabled) {
            return;
        }
        if (tailView != null && !tailView.isShown()) {
            tailView.setVisibility(View.VISIBLE);
        }
        requestLayout();
    }

    /**
     * When refresh is disabled nothing changes and onTailRefresh is not called, yet
     * finishTailRefresh still sets the offset to minus the threshold.
     */
    public void startTailRefresh() {
        if (!refreshEnabled) {
            return;
        }
        requestLayout();
        tailView.setVisibility(VISIBLE);
        isTailRefreshing = true;
        if (refreshListener != null) {
            refreshListener.onTailRefresh();
        }
    }

    public void setEnableHeadRefresh(boolean enableHeadRefresh) {
        this.enableHeadRefresh = enableHeadRefresh;
    }

    public void setEnableTailRefresh(boolean enableTailRefresh) {
        this.enableTailRefresh = enableTailRefresh;
    }

    /**
     * Any previous head is removed before the new one is inserted at index 0; onLayout finds it
     * through the field, not by its position.
     */
    public void setHeadRefreshView(@NonNull View v) {
        if (headView != null) {
            removeViewInLayout(headView);
        }
        this.headView = v;
        addView(this.headView, 0);
    }

    /**
     * Clears pullOffset too, so the next pull starts from zero.
     */
    private void hideHeadView() {
        pullOffset = 0;
        headView.setVisibility(View.GONE);
    }

    private void hideTailView() {
        pullOffset = 0;
        tailView.setVisibility(View.GONE);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The axis follows isHorizontal rather than the layout manager's own orientation.
     */
    private OrientationHelper createOrientationHelper(LinearLayoutManager layoutManager) {
        return isHorizontal ? OrientationHelper.createHorizontalHelper(layoutManager) : OrientationHelper.createVerticalHelper(layoutManager);
    }

    /**
     * The tail is appended after all current children.
     */
    public void setTailRefreshView(@NonNull View v) {
        if (tailView != null) {
            removeViewInLayout(tailView);
        }
        this.tailView = v;
        addView(this.tailView, getChildCount());
    }
}
