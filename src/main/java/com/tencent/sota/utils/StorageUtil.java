/*
 * Reports the free bytes on the primary external storage volume, the figure that hasEnoughSpace
 * compares against.
 */
package com.tencent.sota.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtil {
    public static long getFreeSpace() {
        File path = Environment.getExternalStorageDirectory();
        return path.getFreeSpace();
    }
}
