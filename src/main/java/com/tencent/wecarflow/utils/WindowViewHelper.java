/*
 * Returns whatever list ActivityUtils.getWindowViews() gives, unchanged, so both names see the
 * same views.
 */
package com.tencent.wecarflow.utils;

import android.view.View;

import java.util.List;

/**
 * The hippy pages' name for {@link ActivityUtils#getWindowViews()}.
 */
public class WindowViewHelper {
    public static List<View> getWindowViews() {
        return ActivityUtils.getWindowViews();
    }
}
