/*
 * Snaps a CoverFlowLayoutManager's list so that the item at its centre settles exactly on the
 * container centre. When scrolling stops, findSnapView takes the manager's current centre view.
 * calculateDistanceToFinalSnap then turns that view into an (x, y) correction using the
 * OrientationHelper captured at construction. For flings, findTargetSnapPosition ignores velocity
 * and returns the position of that same centre view, so a fling settles on it rather than
 * travelling further.
 */
package com.tencent.wecarflow.ui.widget.player;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * 描述：Scroll到中间位置时矫正位置
 */
public class CoverFlowSnapHelper extends SnapHelper {

    private CoverFlowLayoutManager layoutManager;
    private OrientationHelper orientationHelper;

    public CoverFlowSnapHelper(CoverFlowLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        orientationHelper = layoutManager.getOrientationHelper();
    }

    /**
     * 指定的child view到中间位置的距离
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        // Takes the child's decorated centre along the helper's axis. With clip-to-padding, the
        // container centre is the middle of the padded area, for example start 20 plus 800 / 2
        // gives 420. So a child centred at 500 yields +80. Without clip-to-padding the container
        // centre is half of the helper's end.
        final int childCenter = orientationHelper.getDecoratedStart(targetView)
                + (orientationHelper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
        } else {
            containerCenter = orientationHelper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        // Each axis is computed only if the layout manager scrolls along it; the other axis gets
        // 0, so no correction happens there.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, orientationHelper);
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, orientationHelper);
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Delegates to the cover-flow manager's own centre detection rather than the layout
        // manager argument.
        View snapView = this.layoutManager.findCenterView();
        return snapView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Returns NO_POSITION when the manager cannot provide scroll vectors, the list is empty,
        // no centre view exists, or the view is already exactly centred. In each of these cases
        // the snap helper skips the fling snap.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        int current = this.layoutManager.getViewCenter(currentView);
        int center = this.layoutManager.getLayoutCenter();
        if (current == center) {
            return RecyclerView.NO_POSITION;
        }
        int currentPosition = this.layoutManager.getPosition(currentView);

        LogUtils.info("CFL#SnapHelper", "findTargetSnapPosition centerPos: " + currentPosition);
        return currentPosition;
    }

}
