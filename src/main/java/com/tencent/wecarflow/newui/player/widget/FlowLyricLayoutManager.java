/*
 * Drives smooth scrolling of a vertical lyric list so that the target row ends up centered in the
 * RecyclerView. Each scroll request builds a new LyricSmoothScroller, so the previous distance it
 * remembers starts at zero for every request. With quickScroll set, scroll durations come from
 * fixed times in ScrollTimeScope, chosen by pixel distance. Otherwise they come from a fixed speed
 * of 0.3125 ms per pixel. smoothScrollToPosition always takes the non-quick path.
 */
package com.tencent.wecarflow.newui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.utils.LogUtils;

public class FlowLyricLayoutManager extends LinearLayoutManager {
    /**
     * Static, so one setting covers every instance; it only gates log output in the scroller.
     */
    public static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean debugEnabled) {
        FlowLyricLayoutManager.debugEnabled = debugEnabled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrollQuick(recyclerView, state, position, false);
    }

    public void smoothScrollQuick(RecyclerView recyclerView, RecyclerView.State state, int position, boolean quickScroll) {
        // The state argument is never read, which is why callers can pass null.
        LyricSmoothScroller scroller = new LyricSmoothScroller(recyclerView.getContext(), position, quickScroll);
        startSmoothScroll(scroller);
    }

    public FlowLyricLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FlowLyricLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private static class LyricSmoothScroller extends LinearSmoothScroller {
        /**
         * Distance passed to this scroller's previous timing call; it lets the timing of the final
         * step depend on whether the scroller was still seeking.
         */
        private int lastDx = 0;
        private final boolean quickScroll;

        LyricSmoothScroller(Context context, int position, boolean quickScroll) {
            super(context);
            setTargetPosition(position);
            this.quickScroll = quickScroll;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            int boxCenter = boxStart + ((boxEnd - boxStart) / 2);
            int viewCenter = viewStart + ((viewEnd - viewStart) / 2);
            return boxCenter - viewCenter;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // The base time is ceil(|dx| * 0.3125) ms, taken from calculateSpeedPerPixel; for
            // example, 1000 px gives 313 ms.
            int time = super.calculateTimeForScrolling(dx);
            if (quickScroll) {
                // For example, 3000 px falls in SCOPE2 for 150 ms, 1500 px in SCOPE3 for 100 ms,
                // and 600 px in SCOPE4, whose -1 means the base time is kept.
                ScrollTimeScope scrollTimeScope = ScrollTimeScope.of(dx);
                if (scrollTimeScope.time != -1) {
                    time = scrollTimeScope.time;
                } else if (lastDx == 10000) {
                    if (debugEnabled) {
                        LogUtils.info("FlowLyricLayoutManager", "降速优化命中, dx:" + dx + "，" + " before time:" + time +
                                "，" + " after time:" + ScrollTimeScope.SCOPE2.time);
                    }
                    time = ScrollTimeScope.SCOPE2.time;
                }
            }
            if (debugEnabled) {
                LogUtils.info("FlowLyricLayoutManager", "this: " + this + "，lastDy: " + lastDx + ", dx: " + dx + ", " +
                        "quickScroll: " + quickScroll + ", time: " + time);
            }
            // Recorded after logging, so the log shows the previous distance next to the new one.
            lastDx = dx;
            return time;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            // Both deltas come from calculateDtToFit above, so the target is centered rather than
            // just made visible.
            final int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            final int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);
            // calculateTimeForDeceleration calls calculateTimeForScrolling and stretches the
            // result, so the quick-scroll table also applies to this last step.
            final int time = calculateTimeForDeceleration(distance);
            // A distance of 0, meaning the target is already centered, yields time 0 and leaves
            // the action unchanged.
            if (time > 0) {
                action.update(-dx, -dy, time, mDecelerateInterpolator);
            }
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // A fixed number of milliseconds per pixel, independent of screen density.
            return 0.3125F;
        }
    }

    private enum ScrollTimeScope {
        SCOPE1(5000, Integer.MAX_VALUE, 100),
        SCOPE2(2000, 5000, 150),
        SCOPE3(1000, 2000, 100),
        SCOPE4(0, 1000, -1),
        ;
        final int min;
        final int max;
        final int time;

        ScrollTimeScope(int min, int max, int time) {
            this.min = min;
            this.max = max;
            this.time = time;
        }

        /**
         * Scopes are tested in declaration order, so a shared boundary goes to the earlier scope:
         * 5000 maps to SCOPE1, 2000 to SCOPE2 and 1000 to SCOPE3. Negative distances match no
         * scope and fall back to SCOPE4.
         */
        public static ScrollTimeScope of(int px) {
            for (ScrollTimeScope scope : values()) {
                if (scope.min <= px && px <= scope.max) {
                    return scope;
                }
            }
            return ScrollTimeScope.SCOPE4;
        }
    }

}
