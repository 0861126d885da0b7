/*
 * Turns pager scroll callbacks into per-item enter, exit and progress events for a
 * PositionListener. The host calls setItemCount first, then forwards onPageScrollStateChanged,
 * onPageSelected and onPageScrolled. The stored scroll state decides whether onPageScrolled
 * settles every item or reports fractional progress for the pair of items at the scroll position.
 * State shared between calls lives in selectedFlags, which records whether each item last got
 * onEnter (true) or onExit (false), and progressCache, which keeps each item's last enter progress
 * so that items already at 1 are not told again.
 */
package com.tencent.wecarflow.ui.widget.soundeffect.magicIndicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class PositionTracker {

    private int itemCount;
    /**
     * Set from currentIndex in onPageSelected; updateEnterProgress always passes this index
     * through, so the page just left keeps receiving progress.
     */
    private int previousIndex;
    private int currentIndex;
    /**
     * Sum of position and offset from the last handled scroll call; comparing against it gives the
     * direction and filters tiny moves.
     */
    private float lastPosition;
    // 0: idle, 1: dragging
    private int scrollState;
    /**
     * When true, both progress updaters notify for every index, skipping their filters.
     */
    private boolean alwaysNotify;
    private PositionListener listener;
    private SparseBooleanArray selectedFlags = new SparseBooleanArray();
    /**
     * Holds enter progress; a leave progress p is stored as 1 - p, so 1.0 means fully entered and
     * a missing entry reads as 0.
     */
    private SparseArray<Float> progressCache = new SparseArray<>();

    /**
     * Setting the flag keeps onPageSelected and the idle branch of onPageScrolled from firing
     * onEnter for this item again.
     */
    private void enterItem(int index) {
        if (listener != null) {
            listener.onEnter(index, itemCount);
        }

        selectedFlags.put(index, true);
    }

    private void updateLeaveProgress(int index, float progress, boolean leftToRight, boolean force) {
        // Updates that fail every condition are dropped entirely, and the cache is not touched
        // either.
        if (alwaysNotify || index == currentIndex || scrollState == 1 || force) {
            if (listener != null) {
                listener.onLeaveProgress(index, itemCount, progress, leftToRight);
            }

            progressCache.put(index, 1.0F - progress);
        }
    }

    private void updateEnterProgress(int index, float progress, boolean leftToRight, boolean force) {
        if (alwaysNotify || index == previousIndex || scrollState == 1
                || ((index == currentIndex - 1 || index == currentIndex + 1) && progressCache.get(index, 0.0F) != 1.0F)
                || force) {
            if (listener != null) {
                listener.onEnterProgress(index, itemCount, progress, leftToRight);
            }

            progressCache.put(index, progress);
        }
    }

    private void exitItem(int index) {
        if (listener != null) {
            listener.onExit(index, itemCount);
        }

        selectedFlags.put(index, false);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float currentPosition = position + positionOffset;
        // Equal positions count as left to right.
        boolean leftToRight = lastPosition <= currentPosition;
        if (scrollState == 0) {
            for (int i = 0; i < itemCount; i++) {
                if (i != currentIndex) {
                    if (!selectedFlags.get(i)) {
                        enterItem(i);
                    }

                    // Only items not already at 1 get the forced update, so repeated idle calls do
                    // not notify them again, while the current item is always forced to leave
                    // progress 1 and exited.
                    if (progressCache.get(i, 0.0F) != 1.0F) {
                        updateEnterProgress(i, 1.0F, false, true);
                    }
                }
            }

            updateLeaveProgress(currentIndex, 1.0F, false, true);
            exitItem(currentIndex);
        } else {
            // lastPosition is not updated on this early return, so small steps add up until they
            // pass the threshold.
            if (Math.abs(currentPosition - lastPosition) < 0.001) {
                return;
            }

            int enteringIndex;
            int type;
            // Example: last 2.9, now position 3 with offset 0, so index 2 gets enter progress 1
            // and index 3 gets leave progress 1, cached as 0.
            if (positionOffset == 0.0F && leftToRight) {
                enteringIndex = position - 1;
                type = 0;
            } else {
                enteringIndex = position + 1;
                type = 1;
            }

            float reverseOffset;
            for (int i = 0; i < itemCount; i++) {
                // Items outside the active pair that have not reached 1 are forced to 1, so a fast
                // swipe leaves no half-updated items behind.
                if (i != position && i != enteringIndex && progressCache.get(i, 0.0F) != 1.0F) {
                    updateEnterProgress(i, 1.0F, leftToRight, true);
                }
            }

            if (type != 0) {
                if (leftToRight) {
                    // Example: last 2.1, now 2.3, so item 2 gets enter 0.3 and item 3 gets leave
                    // 0.3.
                    updateEnterProgress(position, positionOffset, true, false);
                    updateLeaveProgress(enteringIndex, positionOffset, true, false);
                } else {
                    // Example: last 2.5, now 2.3, so item 3 gets enter 0.7 and item 2 gets leave
                    // 0.7.
                    reverseOffset = 1.0F - positionOffset;
                    updateEnterProgress(enteringIndex, reverseOffset, false, false);
                    updateLeaveProgress(position, reverseOffset, false, false);
                }
            } else {
                reverseOffset = 1.0F - positionOffset;
                updateEnterProgress(enteringIndex, reverseOffset, true, false);
                updateLeaveProgress(position, reverseOffset, true, false);
            }
        }

        lastPosition = currentPosition;
    }

    /**
     * progressCache is left as it is; only the flags and the two indexes change here.
     */
    public void onPageSelected(int position) {
        previousIndex = currentIndex;
        currentIndex = position;
        exitItem(currentIndex);

        for (int i = 0; i < itemCount; i++) {
            if (i != currentIndex && !selectedFlags.get(i)) {
                enterItem(i);
            }
        }

    }

    public void onPageScrollStateChanged(int state) {
        // Stored as given; any value other than 0 takes the progress branch of onPageScrolled.
        scrollState = state;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public interface PositionListener {
        void onEnter(int index, int totalCount);

        void onLeaveProgress(int index, int totalCount, float progress, boolean leftToRight);

        void onEnterProgress(int index, int totalCount, float progress, boolean leftToRight);

        void onExit(int index, int totalCount);
    }

    public void setAlwaysNotify(boolean alwaysNotify) {
        this.alwaysNotify = alwaysNotify;
    }

    public void setItemCount(int itemCount) {
        // Both maps are cleared so flags and progress from the old count do not carry over.
        this.itemCount = itemCount;
        selectedFlags.clear();
        progressCache.clear();
    }
}
