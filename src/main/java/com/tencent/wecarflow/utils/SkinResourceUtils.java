/*
 * Looks up strings in a static Resources object. It returns an empty string instead of throwing
 * when no resources are set or the id isn't found.
 */
package com.tencent.wecarflow.utils;

import android.content.res.Resources;
import android.util.SparseIntArray;

public class SkinResourceUtils {
    private static SkinStyle skinStyle = SkinStyle.DAY;

    private static Resources resources;
    private static SparseIntArray dayColors = new SparseIntArray();
    private static SparseIntArray nightColors = new SparseIntArray();

    public static String getStringResource(int id) {
        if (resources == null) {
            return "";
        }

        try {
            return resources.getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
