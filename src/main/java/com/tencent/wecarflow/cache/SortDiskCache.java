/*
 * Stores one string for each key and album id pair in a DiskLruCache on disk. init must open the
 * cache before getSort or putSort do anything. Until then, or after a failed open, getSort returns
 * an empty string and putSort does nothing. Read and write errors are printed and swallowed, and a
 * failed read also gives an empty string.
 */
package com.tencent.wecarflow.cache;

import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.Md5Utils;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class SortDiskCache {
    private DiskLruCache cache = null;

    /**
     * For example, key k and album 12 hash the text k_12, so both parts must match for a hit.
     */
    private String buildKey(String key, String albumId) {
        return Md5Utils.md5(key + "_" + albumId);
    }

    public String getSort(String key, String albumId) {
        if (cache == null) {
            return "";
        }
        try {
            // Each entry has exactly one value, opened with a value count of 1, so it is always
            // read at index 0.
            DiskLruCache.Value snapshot = cache.get(buildKey(key, albumId));
            if (snapshot != null) {
                return snapshot.getString(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public void init(String directory, int versionCode, long maxSize) {
        try {
            // Calling init again closes the previous cache before opening the new one.
            if (cache != null) {
                cache.close();
                cache = null;
            }
            // If the open fails, the IOException is ignored and cache stays null.
            cache = DiskLruCache.open(new File(directory), versionCode, 1, maxSize);
            LogUtils.info("PodcastSortCache", "init " + directory + " version = " + versionCode + " maxSize = " + maxSize);
        } catch (IOException ignored) {
        }
    }

    public void putSort(String key, String albumId, String sort) {
        if (cache == null) {
            return;
        }
        try {
            // edit returns null while another edit on the same entry is open, and the write is
            // then skipped.
            DiskLruCache.Editor editor = cache.edit(buildKey(key, albumId));
            if (editor != null) {
                editor.set(0, sort);
                editor.commit();
                cache.flush();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
