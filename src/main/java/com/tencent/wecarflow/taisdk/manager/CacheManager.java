/*
 * A lazily created singleton that passes folders to CacheFileManager to be measured and deleted.
 */
package com.tencent.wecarflow.taisdk.manager;

import android.content.Context;

import com.tencent.wecarflow.manager.CacheFileManager;

import java.io.File;

/**
 * The app cache's size and clearing for the user page.
 */
public class CacheManager {

    /**
     * The holder class loads on the first getInstance, so the JVM's class initialisation builds
     * the instance then, once.
     */
    private static class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CacheManager() {
    }

    /** The size of the app's cache folder, formatted as CacheFileManager does ("0.00MB" when empty). */
    public String getCacheSize(Context context) {
        CacheFileManager files = CacheFileManager.getInstance();
        return files.formatFileSize(files.getFolderSize(context.getCacheDir()));
    }

    /**
     * Deletes whatever folder the caller passes, which need not be the getCacheDir folder that
     * getCacheSize measures.
     */
    public void clearCache(File folder) {
        CacheFileManager.getInstance().deleteFolder(folder);
    }
}
