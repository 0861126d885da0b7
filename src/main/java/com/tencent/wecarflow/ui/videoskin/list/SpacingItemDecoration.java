/*
 * Computes each item's offsets from the RecyclerView's layout manager: multi-span grid or
 * single-span list, each vertical or horizontal. Items on the outer edges get the configured
 * margins (left, right, firstRowTop, bottom). Inner edges get half the spacing, so two neighbours
 * together leave one full spacing. All values are fixed at construction.
 */
package com.tencent.wecarflow.ui.videoskin.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置视频列表的边距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列表默认左侧边距
     */
    private final int left;
    /**
     * 列表默认右侧边距
     */
    private final int right;
    /**
     * 默认左右间距
     */
    private final int spacing;
    /**
     * 网格/列表默认上下间距
     */
    private final int top;
    /**
     * Top offset for the first row in vertical layouts, for the first span of a horizontal grid
     * and for every item of a horizontal list.
     */
    private final int firstRowTop;
    /**
     * Bottom offset for the last row or item in vertical layouts, for the last span of a
     * horizontal grid and for every item of a horizontal list.
     */
    private final int bottom;

    /**
     * Sets every outer margin to zero, so edge items get no offset on their outer side.
     */
    public SpacingItemDecoration(int spacing, int top) {
        this(spacing, top, 0, 0, 0, 0);
    }

    /**
     * The argument order is spacing, top, left, firstRowTop, right, bottom, which differs from the
     * usual left-top-right-bottom order.
     */
    public SpacingItemDecoration(int spacing, int top, int left, int firstRowTop, int right, int bottom) {
        this.spacing = spacing;
        this.top = top;
        this.left = left;
        this.firstRowTop = firstRowTop;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view); // item position
        int itemCount = parent.getAdapter().getItemCount(); // item count
        // GridLayoutManager is tested first because it extends LinearLayoutManager, so swapping
        // the branches would treat every grid as a list.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
            int spanCount = layoutManager.getSpanCount(); // item span
            // 处理竖直方向
            if (1 == layoutManager.getOrientation()) {
                // A one-span grid is spaced exactly like a linear list.
                if (spanCount == 1) {
                    // 列表的间隔
                    setVerticalListOffsets(outRect, position, itemCount);
                } else {
                    // 网格的间隔
                    setVerticalGridOffsets(outRect, position, itemCount, spanCount);
                }
            } else if (0 == ((GridLayoutManager) parent.getLayoutManager()).getOrientation()) {
                // 处理水平方向
                if (spanCount == 1) {
                    // 列表的间隔
                    setHorizontalListOffsets(outRect, position, itemCount);
                } else {
                    // 网格的间隔
                    setHorizontalGridOffsets(outRect, position, itemCount, spanCount);
                }
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) parent.getLayoutManager());
            // 处理竖直方向
            if (1 == layoutManager.getOrientation()) {
                setVerticalListOffsets(outRect, position, itemCount);
            } else if (0 == ((LinearLayoutManager) parent.getLayoutManager()).getOrientation()) {
                // 处理水平方向
                setHorizontalListOffsets(outRect, position, itemCount);
            }
        }
    }

    /**
     * 水平方向，网格之间的间隔
     */
    private void setHorizontalGridOffsets(Rect outRect, int position, int itemCount, int spanCount) {
        // 四边偏移量
        int left, top, right, bottom;
        // 计算列数
        int columCount = itemCount / spanCount + (itemCount % spanCount == 0 ? 0 : 1);
        // 所在列
        int postionTop = position / spanCount;
        // Spans are rows here and position/spanCount is the column. With spanCount 3, position 0
        // gives 1%3==1 (first row) and position 2 gives 3%3==0 (last row). With itemCount 7,
        // columCount is 2+1=3, so position 6 is in column 2 and gets this.right.
        if ((position + 1) % spanCount == 1) {// 首行
            left = postionTop == 0 ? this.left : spacing / 2;
            top = firstRowTop;
            right = postionTop == columCount - 1 ? this.right : spacing / 2;
            // Only the last-row branch adds this.bottom. The first and middle rows leave their
            // bottom to the next row's top.
            bottom = 0;
        } else if ((position + 1) % spanCount == 0) {//末行
            left = postionTop == 0 ? this.left : spacing / 2;
            top = this.top;
            right = postionTop == columCount - 1 ? this.right : spacing / 2;
            bottom = this.bottom;
        } else {
            left = postionTop == 0 ? this.left : spacing / 2;
            top = this.top;
            right = postionTop == columCount - 1 ? this.right : spacing / 2;
            bottom = 0;
        }
        outRect.set(left, top, right, bottom);
    }

    /**
     * 水平方向，列表之间的间隔
     */
    private void setHorizontalListOffsets(Rect outRect, int position, int itemCount) {
        // With a single item, position 0 takes this branch, so its right side gets spacing/2
        // rather than right.
        if (position == 0) { // 第一个
            outRect.set(left, firstRowTop, spacing / 2, bottom);
        } else if (position == itemCount - 1) { // 最后一个
            outRect.set(spacing / 2, firstRowTop, right, bottom);
        } else {
            outRect.set(spacing / 2, firstRowTop, spacing / 2, bottom);
        }
    }

    /**
     * 竖直方向，网格之间的间隔
     */
    private void setVerticalGridOffsets(Rect outRect, int position, int itemCount, int spanCount) {
        // 四边偏移量
        int left, top, right, bottom;
        // 计算行数
        int columCount = itemCount / spanCount + (itemCount % spanCount == 0 ? 0 : 1);
        // 所在行
        int postionTop = position / spanCount;
        // Here position/spanCount is the row and the modulo picks the column. With spanCount 2 and
        // itemCount 5, columCount is 3. Position 4 is in row 2, so it gets this.bottom, and 5%2==1
        // puts it in the left column with this.left.
        if ((position + 1) % spanCount == 1) {// 左侧
            left = this.left;
            top = (postionTop == 0 ? firstRowTop : this.top);
            right = spacing / 2;
            bottom = (postionTop == columCount - 1 ? this.bottom : 0);
        } else if ((position + 1) % spanCount == 0) {//右边
            left = spacing / 2;
            top = (postionTop == 0 ? firstRowTop : this.top);
            right = this.right;
            bottom = (postionTop == columCount - 1 ? this.bottom : 0);
        } else {
            left = spacing / 2;
            top = (postionTop == 0 ? firstRowTop : this.top);
            right = spacing / 2;
            bottom = (postionTop == columCount - 1 ? this.bottom : 0);
        }
        outRect.set(left, top, right, bottom);
    }

    /**
     * 竖直方向，列表之间的间隔
     */
    private void setVerticalListOffsets(Rect outRect, int position, int itemCount) {
        // With a single item only this branch runs, so its bottom is 0 rather than bottom.
        if (position == 0) { // 第一个
            outRect.set(left, firstRowTop, right, 0);
        } else if (position == (itemCount - 1)) { // 最后一个
            outRect.set(left, top, right, bottom);
        } else {
            outRect.set(left, top, right, 0);
        }
    }
}
