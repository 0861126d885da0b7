/*
 * Uses the context's getFilesDir; with create set it makes the folder when it is missing, without
 * checking mkdirs' result, and appends File.separator.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's private files folder as a path ending in a separator, made first when asked.
 */
public class PathUtil {
    public static String getInternalDir(Context context, boolean create) {
        File dir = context.getFilesDir();
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }
}
