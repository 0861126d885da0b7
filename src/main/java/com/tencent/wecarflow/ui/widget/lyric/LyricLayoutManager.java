/*
 * Drives a vertical or horizontal list so that a chosen item scrolls to the middle of the
 * viewport, with optional shortened scroll durations. smoothScrollTo builds a new
 * QuickSmoothScroller per request and starts it. The scroller centers the target and times moves
 * with a slower per-pixel speed. When quickScroll is set, it swaps that time for a fixed one
 * picked from ScrollTimeScope by distance.
 */
package com.tencent.wecarflow.ui.widget.lyric;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.utils.LogUtils;

public class LyricLayoutManager extends LinearLayoutManager {
    /**
     * Static, so one switch gates the debug logging of every instance.
     */
    public static boolean debug = false;

    public static void setDebug(boolean debug) {
        LyricLayoutManager.debug = debug;
    }

    private static class QuickSmoothScroller extends LinearSmoothScroller {
        private final boolean quickScroll;
        /**
         * Per scroller instance; each smoothScrollTo creates a fresh scroller, so this starts at 0
         * for every scroll.
         */
        private int lastDy = 0;

        QuickSmoothScroller(Context context, int position, boolean quickScroll) {
            super(context);
            setTargetPosition(position);
            this.quickScroll = quickScroll;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores snapPreference and centers the view: box 0..1000 (mid 500) and view 800..900
            // (mid 850) give -350.
            final int boxMid = boxStart + (boxEnd - boxStart) / 2;
            final int viewMid = viewStart + (viewEnd - viewStart) / 2;
            return boxMid - viewMid;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: at 160 dpi this is 0.625, so 800 px takes 500 ms by default.
            return 100f / displayMetrics.densityDpi;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            int time = super.calculateTimeForScrolling(dx);
            if (quickScroll) {
                // 尝试快速滚动
                int opt = ScrollTimeScope.of(dx).time;
                // A time of -1 means the distance fell in SCOPE4 (below 1000 or negative), so the
                // default time stays unless the branch below applies.
                if (opt != -1) {
                    time = opt;
                } else {
                    // 上一次滚动距离为 10000 时, 使用 SCOPE2 的时长降速
                    if (lastDy == 10000) {
                        if (debug) {
                            LogUtils.info("LyricLayoutManager", "降速优化命中, dx:" + dx + "， before time:" + time + "，" +
                                    " after time:" + ScrollTimeScope.SCOPE2.time);
                        }
                        time = ScrollTimeScope.SCOPE2.time;
                    }
                }
            }
            if (debug) {
                LogUtils.info("LyricLayoutManager", "this: " + this + "，lastDy: " + lastDy + ", dx: " + dx + ", quickScroll: " + quickScroll + ", " +
                        "time: " + time);
            }
            // Recorded after the time is chosen, so the check above always sees the previous
            // call's distance.
            lastDy = dx;
            return time;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            final int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            final int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            // Uses the straight-line distance so that diagonal offsets share one duration.
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = calculateTimeForDeceleration(distance);
            // Skips the update when the computed time is not positive, leaving the action
            // unchanged.
            if (time > 0) {
                action.update(-dx, -dy, time, mDecelerateInterpolator);
            }
        }
    }

    public LyricLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LyricLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void smoothScrollTo(RecyclerView recyclerView, RecyclerView.State state, int position,
                               boolean quickScroll) {
        QuickSmoothScroller scroller = new QuickSmoothScroller(recyclerView.getContext(), position, quickScroll);
        startSmoothScroll(scroller);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The framework path never uses quick timing.
        smoothScrollTo(recyclerView, state, position, false);
    }

    private enum ScrollTimeScope {
        /**
         * 按滚动距离区间给出滚动时长
         * SCOPE4 的时长为 -1, 表示沿用默认滚动时长
         */
        SCOPE1(5000, Integer.MAX_VALUE, 100),
        SCOPE2(2000, 5000, 150),
        SCOPE3(1000, 2000, 100),
        SCOPE4(0, 1000, -1)
        ;

        final int min;
        final int max;
        final int time;

        ScrollTimeScope(int min, int max, int time) {
            this.min = min;
            this.max = max;
            this.time = time;
        }

        public static ScrollTimeScope of(int proximity) {
            for (ScrollTimeScope s : values()) {
                // Bounds are inclusive and values are checked in declaration order, so 5000
                // matches SCOPE1 (100 ms) and 2000 matches SCOPE2 (150 ms).
                if (s.min <= proximity && proximity <= s.max) {
                    return s;
                }
            }
            // Reached only for negative input, which no range covers.
            return SCOPE4;
        }
    }
}
