/*
 * Picks between PathUtil's private files folder, which is created when absent, and StorageUtil's
 * shared storage root; both paths end in a separator.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folder, private (internal) or on shared storage, as a path ending in a
 * separator.
 */
public class FileUtils {
    public static String getStoragePath(Context context, boolean internal) {
        return internal ? PathUtil.getInternalDir(context, true) : StorageUtil.getExternalDir();
    }
}
