package com.tencent.wecarflow.utils;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The root views of this process's windows, oldest first (the last one is topmost), read from the
 * framework's window list; empty when it can't be read.
 */
public class WindowViewHelper {
    public static List<View> getWindowViews() {
        List<View> views = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            Object value = field.get(instance);
            if (value instanceof List) {
                for (Object view : (List<?>) value) {
                    if (view instanceof View) {
                        views.add((View) view);
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.error("WindowViewHelper", "getWindowViews: " + t);
        }
        return views;
    }
}
