/*
 * Singleton facade whose three methods forward unchanged to CacheFileManager's single instance.
 */
package com.tencent.wecarflow.manager;

import java.io.File;

/**
 * The cache sizing and clearing of CacheFileManager under the names the personal center uses.
 */
public class CacheManager {

    private static class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CacheManager() {
    }

    /**
     * Same result as getFolderSize: bytes of a file or a whole tree, and 0 for null or a missing
     * path.
     */
    public long getFileSize(File file) {
        return CacheFileManager.getInstance().getFolderSize(file);
    }

    public String formatSize(long size) {
        return CacheFileManager.getInstance().formatFileSize(size);
    }

    /**
     * Empties the folder but keeps the folder itself, like deleteFolder.
     */
    public void deleteFile(File folder) {
        CacheFileManager.getInstance().deleteFolder(folder);
    }
}
