/*
 * Resolves colours and drawables through the given context, passing its theme so that theme
 * attributes referenced by the resource take that context's values.
 */
package com.tencent.wecarbase.taifeedback.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Colours and drawables of the feedback screens, from the current theme.
 */
public final class SkinResources {

    private SkinResources() {
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
