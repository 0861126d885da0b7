/*
 * Stateless static helpers that do nothing when the view or the input method service is missing,
 * so callers need no null checks of their own.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard and touch helpers for the search box, and the seek bar's progress value.
 */
public class KeyboardUtils {
    /** Whether the point (x, y) lies within the view's visible rectangle on screen. */
    public static boolean isTouchInside(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus comes first because the input method opens only for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Hiding works through the view's window token, so any view attached to that window
            // will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The position as a value on a bar of max steps; 0 while the duration is unknown. */
    public static int formatProgress(long position, long duration, int max) {
        if (duration <= 0) {
            return 0;
        }
        // 30 s into a 120 s track on a 100-step bar gives 30000*100/120000 = 25; positions past
        // the end clamp to max, and negative ones clamp to 0.
        return (int) Math.min(max, Math.max(0, position * max / duration));
    }
}
