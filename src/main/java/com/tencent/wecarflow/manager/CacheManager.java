package com.tencent.wecarflow.manager;

import com.tencent.wecarflow.utils.FileUtils2;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears the app's cache folders (images and the player's music cache) for the
 * settings page.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Deletes the file, or the folder with all it holds. */
    public boolean deleteFile(File file) {
        return FileUtils2.deleteFile(file);
    }

    /** The size in bytes of the file, or of all files under the folder; 0 when it is missing. */
    public long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Megabytes with two decimals, e.g. 1572864 bytes gives "1.50MB" and 0 gives "0.00MB". */
    public String formatSize(long bytes) {
        return String.format(Locale.US, "%.2fMB", bytes / 1024d / 1024d);
    }
}
