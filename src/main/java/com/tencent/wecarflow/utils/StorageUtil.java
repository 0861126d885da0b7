/*
 * Takes Environment.getExternalStorageDirectory and appends File.separator, so callers can add a
 * file name directly.
 */
package com.tencent.wecarflow.utils;

import android.os.Environment;

import java.io.File;

/**
 * The shared storage root as a path ending in a separator, where files outlive a reinstall.
 */
public class StorageUtil {
    public static String getExternalDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
