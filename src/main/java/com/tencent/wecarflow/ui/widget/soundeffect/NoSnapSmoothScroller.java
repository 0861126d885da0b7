/*
 * Smooth scroller for a RecyclerView that aligns the target item with the start edge of the list
 * on both axes, whichever side it comes from.
 */
package com.tencent.wecarflow.ui.widget.soundeffect;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class NoSnapSmoothScroller extends LinearSmoothScroller {

    public NoSnapSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
       return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
