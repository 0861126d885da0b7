/*
 * Holds which main page is current in a lazily created, process-wide instance; it starts on
 * PAGE_FINDER and stores any int it is given without checking it.
 */
package com.tencent.wecarflow.ui.widget.pager;

public class PagerState {

    private PagerState() {
    }

    public static PagerState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final PagerState INSTANCE = new PagerState();
    }

    public static final int PAGE_FINDER = 2;
    public static final int PAGE_PLAYER = 1;

    private int currentIndex = PAGE_FINDER;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
