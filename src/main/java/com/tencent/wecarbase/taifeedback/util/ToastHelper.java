/*
 * Makes and shows the toast on the calling thread, with no thread switch and no null check.
 */
package com.tencent.wecarbase.taifeedback.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the feedback module; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
 */
public class ToastHelper {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
