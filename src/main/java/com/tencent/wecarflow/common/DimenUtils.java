/*
 * Thin static wrappers over FlowUIUtils for dimensions; the class cannot be instantiated.
 */
package com.tencent.wecarflow.common;

import android.content.Context;

import androidx.annotation.DimenRes;

import com.tencent.wecarflow.adapt.FlowUIUtils;

import kotlin.Triple;

/**
 * Dimensions for card rows, worked out by FlowUIUtils from the width of the given context's
 * screen.
 */
public class DimenUtils {
    private DimenUtils() {
    }

    /**
     * Converts a dimension resource to pixels through FlowUIUtils.
     */
    public static int getDimen(@DimenRes int id) {
        return FlowUIUtils.getDimensionPx(id);
    }

    /**
     * Returns (card count, card width, card height) for one row of cards across the screen.
     */
    public static Triple<Integer, Integer, Integer> calculateCardLine(Context context, @DimenRes int outMarginId,
                                                                      @DimenRes int innerSpacingId) {
        // Uses the width in pixels of the display that the context's resources describe. The
        // margin and spacing are passed on as resource ids for FlowUIUtils to resolve.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return FlowUIUtils.calcDefaultCardLayout(screenWidth, outMarginId, innerSpacingId);
    }
}
