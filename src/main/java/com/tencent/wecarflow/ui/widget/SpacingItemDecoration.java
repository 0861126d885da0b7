/*
 * Spaces the items of a grid RecyclerView evenly. getItemOffsets splits each column gap between
 * neighbours and adds a bottom gap to every item outside the last row, and onDraw paints those
 * gaps beneath the items. Both passes rely on getSpanCount and isLastInRow, which handle
 * GridLayoutManager and StaggeredGridLayoutManager; any other layout manager gives a span count of
 * -1.
 */
package com.tencent.wecarflow.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int verticalSpacing;
    /**
     * A transparent fill, so the painted gaps show the background; changing the color turns them
     * into visible dividers.
     */
    private Paint paint;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        this.verticalSpacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);

        // Works on the attached children and passes the child index and child count to
        // isLastInRow, not adapter positions.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            boolean isLastViewInRow = isLastInRow(parent, i, spanCount, childCount);

            int left, right, top, bottom;
            // 画底部spacing
            left = child.getLeft();
            right = child.getRight();
            top = child.getBottom() + params.bottomMargin;
            bottom = top + verticalSpacing;
            // In the last row the bottom rectangle has zero height, matching the missing bottom
            // offset.
            if (isLastViewInRow) {
                bottom = top;
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }

            // 画右侧spacing
            left = child.getRight() + params.rightMargin;
            right = left + spacing;
            top = child.getTop();
            // The right rectangle extends down by verticalSpacing to fill the corner where the
            // gaps cross, except in the last row.
            bottom = child.getBottom() + verticalSpacing;
            if (isLastViewInRow) {
                bottom = child.getBottom();
            }

            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }


    private boolean isLastInRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Rows are rounded up: 7 items in 3 spans give 3 rows, so position 6 and later are in
            // the last row. This assumes each item spans one column.
            int remainder = childCount % spanCount;
            int rowSize = childCount / spanCount;
            if (remainder != 0) {
                rowSize ++;
            }
            return rowSize == pos / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Vertical staggered grids mark only the leftover items after the last full row: 7
                // items in 3 spans mark position 6, and with no remainder no item is marked.
                int remainder = childCount % spanCount;
                if (pos >= childCount - remainder) {
                    return true;
                }
            } else {
                // Horizontal staggered grids mark every spanCount-th item, for example positions
                // 2, 5 and 8 with 3 spans.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        boolean isLastInRow = isLastInRow(parent, position, spanCount, itemCount);

        // 设置 item 左右侧的partition
        int totalSpace = spacing * (spanCount - 1);
        int eachSpace = totalSpace / spanCount;
        int left = (position % spanCount) * (spacing - eachSpace);
        int right = eachSpace - left;
        int top = 0;
        // 设置上下的partition
        int bottom = 0;
        if (!isLastInRow) {
            bottom = verticalSpacing;
        }
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }
}
