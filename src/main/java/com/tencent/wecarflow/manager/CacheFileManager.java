package com.tencent.wecarflow.manager;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes, formats and deletes the app's cache folders for the settings page.
 */
public class CacheFileManager {

    private static final CacheFileManager INSTANCE = new CacheFileManager();

    public static CacheFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Total bytes of the files under the folder (or of the file itself); 0 when it is missing.
     */
    public long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Megabytes with two decimals, e.g. 0 gives "0.00MB" and 1,572,864 gives "1.50MB".
     */
    public String formatFileSize(long size) {
        return new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP)
                .toPlainString() + "MB";
    }

    /**
     * Deletes everything under the folder and the folder itself.
     */
    public void deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }
}
