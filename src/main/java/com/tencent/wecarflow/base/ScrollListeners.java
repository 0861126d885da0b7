/*
 * Groups the lists' scroll listeners as static nested classes, and the private constructor keeps
 * the holder from being instantiated. The one listener ties Glide's request pausing for a fragment
 * to a RecyclerView's scroll state.
 */
package com.tencent.wecarflow.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Scroll listeners shared by the lists.
 */
public final class ScrollListeners {

    private ScrollListeners() {
    }

    /**
     * Holds back image loads of the fragment while its list scrolls and resumes them once the list
     * is idle. A page scroll pauses on any movement; otherwise only a fling pauses.
     */
    public static class GlideScrollListener extends RecyclerView.OnScrollListener {
        private final Fragment fragment;
        private final boolean isPageScroll;

        public GlideScrollListener(Fragment fragment, boolean isPageScroll) {
            this.fragment = fragment;
            this.isPageScroll = isPageScroll;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Glide rejects a fragment that has no context, so the listener does nothing once the
            // fragment has left its host.
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(fragment).resumeRequests();
            } else if (isPageScroll || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                Glide.with(fragment).pauseRequests();
            }
        }
    }
}
