/*
 * Lazily created singleton, through the holder class, with three stateless helpers. Callers
 * measure a folder with getFolderSize, turn the byte count into text with formatFileSize, and
 * empty the folder with deleteFolder.
 */
package com.tencent.wecarflow.manager;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and clears the app's cache folders for the settings' "clear cache" entry.
 */
public class CacheFileManager {

    private static class InstanceHolder {
        private static final CacheFileManager INSTANCE = new CacheFileManager();
    }

    public static CacheFileManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    CacheFileManager() {
    }

    /** Bytes of the file, or of all files under the folder; 0 for null or a missing path. */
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

    /** The size in megabytes with two decimals, e.g. "1.50MB"; nothing is "0.00MB". */
    public String formatFileSize(long size) {
        // Bytes are divided by 1048576, so 1572864 gives "1.50MB". Locale.US keeps the decimal
        // point a dot on any device locale.
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }

    /** Deletes everything under the folder; the folder itself stays. */
    public void deleteFolder(File folder) {
        if (folder == null) {
            return;
        }
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Sub-folders are emptied first, because File.delete leaves a non-empty directory in
            // place. The delete result is not checked.
            if (child.isDirectory()) {
                deleteFolder(child);
            }
            child.delete();
        }
    }
}
