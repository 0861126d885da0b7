/*
 * Lays out RecyclerView items in one row or column, with the center item placed at the middle of
 * the padded area and its neighbours overlapping it (or spaced apart when the overlap factor is
 * negative). Neighbours are also scaled down, rotated and lowered in elevation according to their
 * distance from that middle. Every item is sized from a single measurement of item 0. Scrolling is
 * held as one pixel offset, layoutState.scrollingOffset, kept between 0 and the per-item step
 * times the item count minus one. Each layout or scroll calls fillLayout, which derives the center
 * position from that offset (or from a pending target or saved state), scraps all children, and
 * lays out from the center toward the end, then from the item before it toward the start.
 * getChildDrawingOrderCallback supplies an order that draws the center item last.
 */
package com.tencent.wecarflow.ui.widget.player;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.annotation.RestrictTo;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.utils.LogUtils;

public class CoverFlowLayoutManager extends RecyclerView.LayoutManager implements
        RecyclerView.SmoothScroller.ScrollVectorProvider {

    private static final String TAG = "CoverFlowLayoutManager";

    /**
     * These have the same values as RecyclerView.HORIZONTAL and VERTICAL, which
     * OrientationHelper.createOrientationHelper expects for the orientation passed to the
     * constructor.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int NO_POSITION = -1;

    /**
     * These are clamp bounds for the three factors. Overlap is the share of an item's size hidden
     * under its neighbour, and a negative value leaves a gap instead. Scale is the floor for side
     * items. Rotate is multiplied by (1 - scale) to give a side item's rotation in degrees.
     */
    private static final float OVERLAP_MAX_FACTOR = 0.4f;
    private static final float OVERLAP_MIN_FACTOR = -0.2f;
    private static final float SCALE_MAX_FACTOR = 1.0f;
    private static final float SCALE_MIN_FACTOR = 0.6f;
    private static final float ROTATE_MAX_FACTOR = 80.0f;
    private static final float ROTATE_MIN_FACTOR = 0.0f;

    protected int orientation; // 当前方向
    private float overlapFactor; // 重叠区域的占比
    private float scaleFactor; // 子item的缩放控制
    private float rotateFactor; // 子Item的旋转角度
    /**
     * Adapter position of the item laid out at layoutCenter; fillLayout sets it and an adapter
     * change resets it to 0.
     */
    private int centerPosition; // 中心位置
    /**
     * Midpoint of the padded area along the scroll axis, recomputed on each onLayoutChildren.
     */
    private int layoutCenter; // 中心位置对应的布局坐标
    /**
     * Main-axis size of item 0 including decorations and margins; it stays 0 until a measurement
     * succeeds.
     */
    private int decoratedChildSize; // 子Item的布局尺寸

    private LayoutState layoutState; // 当前的布局状态
    private SavedState pendingSavedState = null; // 恢复信息，例如在屏幕旋转时使用
    private int pendingScrollPosition = NO_POSITION; // 准备滚动到的目标位置，当前还缓存在这里，尚未布局
    /**
     * Maps start, end and measurement calls onto the chosen axis so one code path serves both
     * orientations.
     */
    private OrientationHelper orientationHelper;

    public CoverFlowLayoutManager(int orientation, float overlapFactor,
            float scaleFactor, float rotateFactor) {
        this.orientation = orientation;
        // Passing false clamps the factors without requesting a layout during construction.
        setOverlapFactor(overlapFactor, false);
        setScaleFactor(scaleFactor, false);
        setRotateFactor(rotateFactor, false);
        orientationHelper = OrientationHelper.createOrientationHelper(this, orientation);
    }

    // 检查重叠系数是否合理
    private void setOverlapFactor(float overlapFactor, boolean calledByUser) {
        // Valid range is -0.2 to 0.4; for example, 0.5 is stored as 0.4 with an error log. Only a
        // true calledByUser triggers requestLayout, and the sole caller here passes false.
        if (overlapFactor > OVERLAP_MAX_FACTOR) {
            Log.e(TAG, "Cannot use a overlap factor which is more than OVERLAP_MAX_FACTOR " +
                    "and force set to " + OVERLAP_MAX_FACTOR);
            this.overlapFactor = OVERLAP_MAX_FACTOR;
        } else if (overlapFactor < OVERLAP_MIN_FACTOR) {
            Log.e(TAG, "Cannot use a overlap factor which is more than OVERLAP_MIN_FACTOR " +
                    "and force set to " + OVERLAP_MIN_FACTOR);
            this.overlapFactor = OVERLAP_MIN_FACTOR;
        } else {
            this.overlapFactor = overlapFactor;
        }

        if (calledByUser) {
            requestLayout();
        }
    }

    // 检查是否是合法的旋转角度
    private void setRotateFactor(float rotateFactor, boolean calledByUser) {
        // Valid range is 0 to 80; values outside it are replaced by the nearer bound with a
        // warning.
        if (rotateFactor > ROTATE_MAX_FACTOR) {
            Log.w(TAG, "Cannot use a rotate factor which is more than ROTATE_MAX_FACTOR " +
                    "and force set to " + " " + ROTATE_MAX_FACTOR);
            this.rotateFactor = ROTATE_MAX_FACTOR;
        } else if (rotateFactor < ROTATE_MIN_FACTOR) {
            Log.w(TAG, "Cannot use a rotate factor which is less than ROTATE_MIN_FACTOR " +
                    "and force set to " + " " + ROTATE_MIN_FACTOR);
            this.rotateFactor = ROTATE_MIN_FACTOR;
        } else {
            this.rotateFactor = rotateFactor;
        }

        if (calledByUser) {
            requestLayout();
        }
    }

    // 检查是否是合法的缩放系数
    private void setScaleFactor(float scaleFactor, boolean calledByUser) {
        // Valid range is 0.6 to 1.0; at 1.0 calculateScale always yields 1, so side items are not
        // shrunk.
        if (scaleFactor > SCALE_MAX_FACTOR) {
            Log.w(TAG, "Cannot use a scale factor which is more than SCALE_MAX_FACTOR " +
                    "and force set to " + " " + SCALE_MAX_FACTOR);
            this.scaleFactor = SCALE_MAX_FACTOR;
        } else if (scaleFactor < SCALE_MIN_FACTOR) {
            Log.w(TAG, "Cannot use a scale factor which is less than SCALE_MIN_FACTOR " +
                    "and force set to " + " " + SCALE_MIN_FACTOR);
            this.scaleFactor = SCALE_MIN_FACTOR;
        } else {
            this.scaleFactor = scaleFactor;
        }

        if (calledByUser) {
            requestLayout();
        }
    }

    private void ensureLayoutState() {
        // layoutState is created lazily here; scrollBy and fillLayout read it directly, so one of
        // the callers of this method must have run first.
        if (layoutState == null) {
            layoutState = new LayoutState();
        }
    }

    // 获取当前View的中心坐标
    public int getViewCenter(View view) {
        // Midpoint of the decorated start and end on the scroll axis; for example, start 100 and
        // end 300 give 200, comparable with getLayoutCenter.
        return (orientationHelper.getDecoratedStart(view) + orientationHelper.getDecoratedEnd(view))
                / 2;
    }

    private void updateLayoutCenter() {
        // For example, a padded area from 20 to 980 gives a layoutCenter of 500.
        layoutCenter = (orientationHelper.getStartAfterPadding()
                + orientationHelper.getEndAfterPadding()) / 2;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // A replaced adapter restarts at position 0 with zero scroll and drops any pending target;
        // setting the same adapter again keeps the state.
        if (oldAdapter != newAdapter) {
            ensureLayoutState();
            layoutState.scrollingOffset = 0;
            centerPosition = 0;
            pendingScrollPosition = NO_POSITION;
        }
    }

    @Override
    // RecyclerView执行布局的主要逻辑
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With an empty adapter, all children go to scrap, and the measurement below then fails
        // and is logged.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
        }
        // Pre-layout passes are skipped; only the real pass positions children.
        if (state.isPreLayout()) {
            return;
        }

        // 得到每个子组件的尺寸
        try {
            // Item 0 is measured only while no child is attached, and its size is used for every
            // item, so items are expected to share one size. A failure, for example on an empty
            // adapter, is logged and keeps the previous size.
            if (getChildCount() == 0) {
                final View scrap = recycler.getViewForPosition(0);
                addView(scrap);
                measureChildWithMargins(scrap, 0, 0);
                decoratedChildSize = orientationHelper.getDecoratedMeasurement(scrap);
                detachAndScrapView(scrap, recycler);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "onLayoutChildren e : " + e.getMessage());
        }

        // 非法尺寸无法执行布局
        if (decoratedChildSize == 0 && orientation == HORIZONTAL) {
            LogUtils.warn(TAG, "onLayoutChildren mDecoratedChildSize is 0, return");
            return;
        }

        ensureLayoutState();
        updateLayoutCenter();
        fillLayout(recycler, state);  // 执行布局
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A saved state takes effect only at the next layout, where calculateOffsetAndCenter
        // prefers it over layoutState.
        if (state instanceof SavedState) {
            pendingSavedState = (SavedState) state;
            requestLayout();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public View findCenterView() {
        // Walks children in index order and returns the first whose decorated end reaches the
        // padded start, which is not necessarily the center item. Children stay in ascending
        // adapter order because head items are inserted at index 0.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (orientationHelper.getDecoratedEnd(child)
                    >= orientationHelper.getStartAfterPadding()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // The target is stored so the next layout centers it exactly, even when it already equals
        // the center. The offset added is the step times the position change; for example, moving
        // from 1 to 4 with size 200 and overlap 0.2 gives 3 × 160 = 480.
        pendingScrollPosition = position;
        if (position != centerPosition) {
            // 根据目标位置判定需要移动的距离，直接相减
            int offsetToMove = (int) ((position - centerPosition) *
                    (decoratedChildSize * (1 - overlapFactor)));
            ensureLayoutState();
            layoutState.scrollingOffset += offsetToMove;
            requestLayout();
        }
        // EventCollector is told of every call, including calls that move nothing.
        EventCollector.getInstance().onRecyclerViewScrollToPosition(this);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The scroll direction the scroller uses comes from computeScrollVectorForPosition.
        final RecyclerView.SmoothScroller smoothScroller = new CoverFlowSmoothScroller(this);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public int getCenterPosition() {
        return centerPosition;
    }

    public View getCenterView() {
        return findViewByPosition(centerPosition);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        // Returns a unit vector on the scroll axis: -1 when the target lies after the center,
        // otherwise 1 (including an equal target). It returns null when no children exist.
        final int direction = targetPosition > centerPosition ? -1 : 1;
        if (orientation == HORIZONTAL) {
            return new PointF(direction, 0);
        }
        return new PointF(0, direction);
    }

    public int findFirstVisibleItemPosition() {
        final View scrap = findCenterView();
        // Returns -1 when no child reaches the padded start.
        return scrap == null ? NO_POSITION : getPosition(scrap);
    }

    public RecyclerView.ChildDrawingOrderCallback getChildDrawingOrderCallback() {
        return new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int drawingPosition) {
                final int firstVisiblePosition = findFirstVisibleItemPosition();
                final int relativeChildPosition = centerPosition - firstVisiblePosition;
                if (drawingPosition == relativeChildPosition) { // 将中心view放到最上层渲染
                    drawingPosition = childCount - 1;
                } else if (drawingPosition >= relativeChildPosition) {
                    // 超过中心view位置的item从大到小渲染
                    drawingPosition = childCount - 1 - (drawingPosition - relativeChildPosition);
                }
                return drawingPosition;
            }
        };
    }

    public OrientationHelper getOrientationHelper() {
        return orientationHelper;
    }

    public int getLayoutCenter() {
        return layoutCenter;
    }

    /**
     * Always returns fully opaque here; subclasses can override it to fade items by their distance
     * from selectedPos.
     */
    protected float getChildAlpha(int childPos, int selectedPos) {
        return 1f;
    }

    /**
     * Cursor for a single fill pass, plus the persistent scroll offset. fillLayout resets every
     * field except scrollingOffset before each pass.
     */
    static class LayoutState {
        static final int ITEM_DIRECTION_HEAD = -1;
        static final int ITEM_DIRECTION_TAIL = 1;

        int available; // 剩余可布局的尺寸
        int offset; // 当前view的布局位置，例如view的首部
        int currentPosition; // 当前要布局的view位置
        int itemDirection; // view的排列方向
        int layoutDirection; // 布局的相对方向
        int scrollingOffset; // 滚动的偏移量

        boolean hasMore(RecyclerView.State state) {
            // Returns false once currentPosition leaves the range 0 to itemCount - 1, which ends a
            // fill in either direction.
            return currentPosition >= 0 && currentPosition < state.getItemCount();
        }

        View nextView(RecyclerView.Recycler recycler) {
            // Steps currentPosition after fetching: +1 when filling toward the end, -1 toward the
            // start.
            final View view = recycler.getViewForPosition(currentPosition);
            currentPosition += itemDirection;
            return view;
        }
    }

    // 计算当前偏移距离和中心项的位置
    private int[] calculateOffsetAndCenter(int shadowSize) {
        if (pendingSavedState != null) {
            return calculateOffsetAndCenterFromSavedState(shadowSize);
        } else {
            return calculateOffsetAndCenterFromLayoutState(shadowSize);
        }
    }

    // 计算偏移的距离
    private int[] calculateOffsetAndCenterFromLayoutState(int shadowSize) {
        final int[] result = new int[2];
        int centerItemPosition = this.pendingScrollPosition;
        // A pending target of 0 also zeroes the scroll offset before the half-item shift is added.
        if (centerItemPosition == 0) {
            layoutState.scrollingOffset = 0;
        }
        // Adding half an item makes the center switch once the next item passes halfway. For
        // example, with size 200, overlap 0.2 (step 160) and scrollingOffset 300: 300 + 100 = 400,
        // and 400 / 160 gives center 2.
        final int itemScrollOffset = layoutState.scrollingOffset + decoratedChildSize / 2;
        if (pendingScrollPosition == NO_POSITION) {
            // Guards the division by the step below.
            if (shadowSize == 0) {
                // 未给view划定尺寸
                LogUtils.error(TAG, "calculateOffsetAndCenter-sizeInOverlap == 0, " +
                        "child view size cannot be 0");
                return new int[]{0, 0};
            }
            centerItemPosition = itemScrollOffset / shadowSize; // 计算中心位置
        } else {
            // With a pending target, that target becomes the center, scrollingOffset is set to
            // step × target, and the target is cleared.
            layoutState.scrollingOffset = shadowSize * centerItemPosition;
            pendingScrollPosition = NO_POSITION;
        }
        result[0] = itemScrollOffset;
        result[1] = centerItemPosition;
        return result;
    }

    private int[] calculateOffsetAndCenterFromSavedState(int sizeInOverlap) {
        // 已经有Adapter的缓存数据了
        final int[] result = new int[2];
        // The saved offset is used as it is, without the half-item shift; the division below
        // relies on fillLayout having already stopped for a zero step.
        final int itemScrollOffset = pendingSavedState.savedScrollOffset;
        int centerItemPosition;
        if (pendingScrollPosition == NO_POSITION) {
            centerItemPosition = itemScrollOffset / sizeInOverlap;
        } else {
            centerItemPosition = pendingScrollPosition;
            layoutState.scrollingOffset = sizeInOverlap * centerItemPosition;
            pendingScrollPosition = NO_POSITION;
        }
        result[0] = itemScrollOffset;
        result[1] = centerItemPosition;
        return result;
    }

    /**
     * 计算子项的缩放系数
     */
    private float calculateScale(int itemPosition, int leftBound, int rightBound) {
        // Scale shrinks linearly with the distance of the view's center from layoutCenter, losing
        // two thirds of (1 - scaleFactor) per item size, and is floored at scaleFactor. For
        // example, scaleFactor 0.6, size 200 and distance 160 give 1 - 0.4 × 0.8 × 2/3 ≈ 0.787.
        // Items more than two positions from the center get scaleFactor directly.
        if (Math.abs(itemPosition - centerPosition) > 2) {
            // 距离太远的不管理
            return scaleFactor;
        }
        float scale;
        int viewCenter = (leftBound + rightBound) / 2;
        int distance = Math.abs(viewCenter - layoutCenter);
        scale = 1 - (1 - scaleFactor) * distance / decoratedChildSize / 3 * 2;
        if (scale < this.scaleFactor) {
            scale = scaleFactor;
        }
        return scale;
    }

    /**
     * 填充LayoutState
     * @return view占用的布局尺寸
     */
    private int fillLayoutState(RecyclerView.Recycler recycler, LayoutState layoutState, RecyclerView.State state) {
        // Lays out items while space remains and positions exist, moving offset by each consumed
        // size in layoutDirection. The check runs before each item, so the last item may extend
        // past the edge. The return value is computed from this.layoutState, the same object every
        // caller here passes.
        int remainSpace = layoutState.available;
        final int entrySpace = remainSpace;
        int consumed;
        while (remainSpace > 0 && layoutState.hasMore(state)) {
            consumed = layoutItem(recycler, state, layoutState); //布局
            layoutState.offset += (consumed * layoutState.layoutDirection);
            layoutState.available -= consumed;
            remainSpace -= consumed;
        }
        return entrySpace - this.layoutState.available;
    }

    /**
     * 布局每个组件
     * @return 布局占用的尺寸
     */
    private int layoutItem(RecyclerView.Recycler recycler, RecyclerView.State state,
            LayoutState layoutState) {
        // Views come back from scrap, so translation and elevation left from the previous pass are
        // cleared before new values are set.
        final View view = layoutState.nextView(recycler);  // 得到view

        if (view == null) {
            return 0;
        }

        // Reset view state: 状态复位
        if (orientation == HORIZONTAL) {
            view.setTranslationX(0);
        } else {
            view.setTranslationY(0);
        }
        ViewCompat.setElevation(view, 0.0f);

        // Add view: 依次排序放在对应位置
        if (layoutState.layoutDirection == LayoutState.ITEM_DIRECTION_HEAD) {
            // Head items go to index 0 so child order stays ascending by adapter position.
            addView(view, 0);
        } else {
            addView(view);
        }

        // 计算布局尺寸
        measureChildWithMargins(view, 0, 0);
        // Each item is placed with item 0's measured size, not its own measurement.
        final int shadowSize = decoratedChildSize;
        final int position = getPosition(view);

        // 计算布局的坐标
        int start, end, left, top, right, bottom, dxOrDy;
        // The center item takes its full size from offset. Other items are pulled back by the
        // overlap and consume size minus overlap. With size 200 and overlap 0.2 (40 px) and the
        // center at 400–600, the next tail item sits at 560–760 and the previous head item at
        // 240–440. An overlap of -0.2 puts the next tail item at 640–840, leaving a 40 px gap.
        if (orientation == HORIZONTAL) {
            top = getPaddingTop();
            bottom = top + orientationHelper.getDecoratedMeasurementInOther(view);
            if (layoutState.layoutDirection == LayoutState.ITEM_DIRECTION_HEAD) {
                if (position == centerPosition) {
                    end = layoutState.offset;
                    dxOrDy = shadowSize;
                    start = end - dxOrDy;
                } else {
                    int offset = (int) (shadowSize * overlapFactor);
                    end = layoutState.offset + offset;
                    dxOrDy = shadowSize - offset;
                    start = end - shadowSize;
                }
            } else {
                if (position == centerPosition) {
                    start = layoutState.offset;
                    dxOrDy = shadowSize;
                    end = start + dxOrDy;
                } else {
                    int offset = (int) (shadowSize * overlapFactor);
                    start = layoutState.offset - offset;
                    dxOrDy = shadowSize - offset;
                    end = start + shadowSize;
                }
            }
            left = start;
            right = end;
        } else {
            // The vertical case mirrors the horizontal one using top and bottom, with the cross
            // axis starting at the left padding.
            left = getPaddingLeft();
            right = left + orientationHelper.getDecoratedMeasurementInOther(view);
            if (layoutState.layoutDirection == LayoutState.ITEM_DIRECTION_HEAD) {
                if (position == centerPosition) {
                    bottom = layoutState.offset;
                    dxOrDy = shadowSize;
                    top = bottom - dxOrDy;
                } else {
                    int offset = (int) (shadowSize * overlapFactor);
                    bottom = layoutState.offset + offset;
                    dxOrDy = shadowSize - offset;
                    top = bottom - shadowSize;
                }
            } else {
                if (position == centerPosition) {
                    top = layoutState.offset;
                    dxOrDy = shadowSize;
                    bottom = top + dxOrDy;
                } else {
                    int offset = (int) (shadowSize * overlapFactor);
                    top = layoutState.offset - offset;
                    dxOrDy = shadowSize - offset;
                    bottom = top + shadowSize;
                }
            }
        }

        layoutDecorated(view, left, top, right, bottom );  // 布局子项

        // 进行缩放
        final float scale = orientation == HORIZONTAL ? calculateScale(position, left, right)
                : calculateScale(position, top, bottom);
        // The pivot is set before scaling so the view shrinks about its middle along the scroll
        // axis.
        applyPivot(view, scale, left, top, right, bottom);
        view.setScaleX(scale);
        view.setScaleY(scale);

        // 进行旋转
        if (orientation == HORIZONTAL) {
            // Rotation grows with shrinkage and takes its sign from the fill direction, so the two
            // sides turn opposite ways. For example, rotateFactor 30 and scale 0.8 give 6° at the
            // tail and -6° at the head; the int cast truncates to whole degrees.
            int rotation = (int) (rotateFactor * (1 - scale) * layoutState.layoutDirection);
            view.setRotationY(rotation);
        } else {
            int rotation = (int) (rotateFactor * (1 - scale) * (-layoutState.layoutDirection));
            view.setRotationX(rotation);
        }

        // 进行偏移，主要完成缩小后的view内缩效果，减少间隙
        if (overlapFactor < 0 && position != centerPosition) {
            float scaledSize = decoratedChildSize * scale;
            float moveX = (decoratedChildSize - scaledSize) / 2;
            float translationStep = moveX + ((1 - scale) * moveX / 2);
            if (orientation == HORIZONTAL) {
                view.setTranslationX(translationStep * layoutState.layoutDirection);
            } else {
                view.setTranslationY(translationStep * layoutState.layoutDirection);
            }
        }

        view.setAlpha(getChildAlpha(position, centerPosition));
        // Elevation is 50 × scale⁴, so 50 at scale 1 and about 6.5 at scale 0.6, raising larger
        // items above smaller ones.
        ViewCompat.setElevation(view, scale * 50.0f * scale * scale * scale);
        // Returns the space consumed along the axis, which is smaller than the view's size for
        // overlapped items.
        return dxOrDy;
    }

    /**
     * 填充布局
     */
    private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The per-item step is size × (1 - overlap), for example 200 × 0.8 = 160; a step of 0
        // means nothing can be placed.
        final int shadowSize = (int) (decoratedChildSize * (1 - overlapFactor));
        if (shadowSize == 0) {
            LogUtils.error(TAG, "cannot layout because item size is 0");
            return;
        }

        final int[] result = calculateOffsetAndCenter(shadowSize);
        final int itemScrollOffset = result[0]; // 总滚动距离
        final int targetPosition = result[1]; // 目标位置

        // An out-of-range center returns before scrapping, so current children stay as they were.
        if (targetPosition < 0 || targetPosition >= getItemCount()) {
            return;
        }

        // 中心位于父布局中心，其他左右分布
        final int leftOffset = layoutCenter - itemScrollOffset % shadowSize;
        centerPosition = targetPosition;

        // Every pass scraps and re-lays all children; the recycler hands the scrapped views back
        // through nextView.
        detachAndScrapAttachedViews(recycler);  // 先从RecyclerView移除
        updateLayoutStateToFillEnd(targetPosition, leftOffset); // 布局尾部
        fillLayoutState(recycler, layoutState, state);
        updateLayoutStateToFillStart(targetPosition, leftOffset); // 准备布局头部
        // The head pass starts one item before the center so the center is not laid out twice.
        layoutState.currentPosition += layoutState.itemDirection;
        fillLayoutState(recycler, layoutState, state); // 执行布局
    }

    /**
     * 滚动计算
     */
    private int scrollBy(int offset, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps the offset to the range 0 to scrollRange and returns only the part of the request
        // actually applied. For example, with step 160 and 5 items the range is 640; at 600, a
        // request of 100 sets the offset to 640 and returns 40. Each scroll rebuilds the whole
        // layout.
        final int totalOffset = layoutState.scrollingOffset + offset;
        final int scrollRange = (int) (decoratedChildSize * (1 - overlapFactor) * (getItemCount() - 1));
        final int consumed;
        if (totalOffset < 0) {
            // 不能超过范围
            layoutState.scrollingOffset = 0;
            consumed = offset - totalOffset;
        } else if (totalOffset > scrollRange) {
            // 不能超过范围
            layoutState.scrollingOffset = scrollRange;
            consumed = offset - (totalOffset - scrollRange);
        } else {
            layoutState.scrollingOffset += offset;
            consumed = offset;
        }

        // 执行滚动后会导致重新布局
        fillLayout(recycler, state);
        return consumed;
    }

    private void updateLayoutStateToFillEnd(int centerPosition, int layoutPosition) {
        // 尾部的尺寸根据当前的尺寸进行填充
        layoutState.available = orientationHelper.getEndAfterPadding() - layoutPosition;
        layoutState.itemDirection = LayoutState.ITEM_DIRECTION_TAIL;
        layoutState.currentPosition = centerPosition;
        layoutState.layoutDirection = LayoutState.ITEM_DIRECTION_TAIL;
        layoutState.offset = layoutPosition;
    }

    private void updateLayoutStateToFillStart(int centerPosition, int layoutPosition) {
        // Head space runs from the padded start to the center item's start.
        layoutState.available = layoutPosition - orientationHelper.getStartAfterPadding();
        layoutState.currentPosition = centerPosition;
        layoutState.itemDirection = LayoutState.ITEM_DIRECTION_HEAD;
        layoutState.layoutDirection = LayoutState.ITEM_DIRECTION_HEAD;
        layoutState.offset = layoutPosition;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static class SavedState implements Parcelable {
        int savedScrollOffset;
        int savedCurrentIndex;

        public SavedState() {
        }

        public SavedState(SavedState other) {
            savedCurrentIndex = other.savedCurrentIndex;
            savedScrollOffset = other.savedScrollOffset;
        }

        void invalidateAnchor() {
            // An index of -1 marks the saved anchor as invalid.
            savedCurrentIndex = -1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int isn) {
            out.writeInt(savedCurrentIndex);
            out.writeInt(savedScrollOffset);
        }

        SavedState(Parcel in) {
            savedCurrentIndex = in.readInt();
            savedScrollOffset = in.readInt();
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    protected void applyPivot(View view, float scale, int left, int top, int right, int bottom) {
        if (orientation == HORIZONTAL) {
            // The pivot is in view-local coordinates, half the width or height, using integer
            // division first, so 201 gives 100. Only the scroll-axis pivot is set.
            view.setPivotX((right - left) / 2);
        } else {
            view.setPivotY((bottom - top) / 2);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children default to wrapping their content in both directions.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

}
