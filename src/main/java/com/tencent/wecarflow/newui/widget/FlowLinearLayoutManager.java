/*
 * LinearLayoutManager that turns off predictive item animations, logs instead of throwing when a
 * layout pass hits an IndexOutOfBoundsException, and scrolls smoothly at a speed set by
 * speedFactor.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.utils.LogUtils;

public class FlowLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to scroll one inch; RecyclerView's default scroller uses 25, so 100 is four
     * times slower.
     */
    private float speedFactor = 100;

    public FlowLinearLayoutManager(Context context) {
        super(context);
    }

    public FlowLinearLayoutManager(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A caught exception stops propagating, so this layout pass can end with children only
            // partly laid out.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.info("FlowLinearLayoutManager", e.getLocalizedMessage());
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
            RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
            @Override protected float calculateSpeedPerPixel
                    (DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: factor 100 at 160 dpi gives 0.625 ms, so the linear time
                // for 1000 px is 625 ms.
                return speedFactor / displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
