/*
 * Reads the free bytes at a path through StatFs; a path StatFs rejects with
 * IllegalArgumentException reports 0.
 */
package com.tencent.wecarbase.utils;

import android.os.StatFs;

/**
 * Free space of a storage path.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * @return the bytes available at {@code path}, 0 when it can't be read
     */
    public static long getAvailableSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            // The bytes available to apps, not every free block.
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
