/*
 * Resolves resource ids, colours, dimensions and styleable fields against one stored context. When
 * init has not run, it uses ContextHolder's context instead. getIdentifier and the styleable
 * lookups go by name in that context's package. The view setters skip id 0, so a name that was not
 * found changes nothing.
 */
package com.tencent.wecarbase.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.taes.util.ContextHolder;

import java.lang.reflect.Field;

/**
 * Looks up the SDK's resources by name in the host's package, since the SDK is built without
 * its own R. Set up once by WeCarBaseSDK.init; before that (a host that does not init the SDK opens
 * one of its screens) in the host application's.
 */
public final class ResourceUtils {
    private static volatile Context sContext;

    private ResourceUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context is kept when there is one, so the static field does not hold
            // an activity. A null argument leaves any earlier context in place.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * @return the id of resource {@code name} of {@code type} ("id", "layout", "string" ...), 0
     * when there is none
     */
    public static int getIdentifier(String name, String type) {
        // With neither context set the result is 0, the same as for an unknown name.
        Context context = sContext != null ? sContext : ContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColor(int resId) {
        Context context = sContext != null ? sContext : ContextHolder.getContext();
        // Requires a context to be available and resId to exist; otherwise this throws.
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static float getDimension(int resId) {
        Context context = sContext != null ? sContext : ContextHolder.getContext();
        // The dimension in pixels for the current density, as a float.
        return context.getResources().getDimension(resId);
    }

    public static void setBackground(View view, int resId) {
        // 0 is what getIdentifier returns for a missing name, so skipping it turns a failed lookup
        // into a no-op.
        if (view != null && resId != 0) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null && resId != 0) {
            view.setImageResource(resId);
        }
    }

    public static void setTextColor(TextView view, int resId) {
        if (view != null && resId != 0) {
            // resId is a colour resource resolved through getColor, not a colour value.
            view.setTextColor(getColor(resId));
        }
    }

    /**
     * @return the attribute array R.styleable.{@code name}, or an empty array
     */
    public static int[] getStyleable(String name) {
        Object value = styleableField(name);
        // Arrays and indexes share one lookup, and the field's type decides which getter accepts
        // it; an index name passed here gives an empty array.
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    /**
     * @return the index R.styleable.{@code name} (e.g. "TAIShadowLayout_shadow_dx"), or -1
     */
    public static int getStyleableIndex(String name) {
        Object value = styleableField(name);
        return value instanceof Integer ? (Integer) value : -1;
    }

    private static Object styleableField(String name) {
        Context context = sContext != null ? sContext : ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            // Works only when the generated R class sits in a package equal to the context's
            // package name.
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleable.getField(name);
            // A static field, so the receiver is null.
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
