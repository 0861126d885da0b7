/*
 * Smoothly scrolls a CoverFlowLayoutManager so that a chosen item ends centred in the layout. Once
 * the target view is laid out, onTargetFound measures how far the view's centre is from the layout
 * centre along the manager's orientation. It then asks RecyclerView to cover that distance in one
 * decelerating 350 ms run. The other lifecycle callbacks are empty, so that single update is where
 * the movement comes from.
 */
package com.tencent.wecarflow.ui.widget.player;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：平滑滚动，使目标项停在中间位置
 */
public class CoverFlowSmoothScroller extends RecyclerView.SmoothScroller {

    private CoverFlowLayoutManager layoutManager;

    public CoverFlowSmoothScroller(CoverFlowLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    protected void onStart() {

    }

    /**
     * Returns the target's decorated centre minus the layout centre along the scroll axis. For
     * example, left 500 and right 700 give a centre of 600; with a layout centre of 480 the offset
     * is +120, so the content scrolls 120 px forward. A negative result scrolls backwards.
     */
    protected int calculateScrollOffset(View targetView) {

        int mid = 0;
        if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            int left = layoutManager.getDecoratedLeft(targetView);
            int right = layoutManager.getDecoratedRight(targetView);
            mid = (left + right) / 2;

            int paddingMid = layoutManager.getLayoutCenter();
            return mid - paddingMid;
        } else {
            int top = layoutManager.getDecoratedTop(targetView);
            int bottom = layoutManager.getDecoratedBottom(targetView);
            mid = (top + bottom) / 2;
            int paddingMid = layoutManager.getLayoutCenter();
            return mid - paddingMid;
        }
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        // The same sign convention is used for both axes; only the slot that receives the offset
        // changes.
        int offset = calculateScrollOffset(targetView);
        if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            action.update(offset, 0, 350, new DecelerateInterpolator());
        } else {
            action.update(0, offset, 350, new DecelerateInterpolator());
        }
    }

    /**
     * No incremental movement is supplied while the target is still off screen.
     */
    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {

    }

    @Override
    protected void onStop() {
    }
}
