/*
 * Stores and returns sort-order strings for ranking lists and song lists, picking the backend on
 * each call from the isUseUserSort config flag. With the flag on, getSort, setSort and
 * getAlbumSort go through ReportHelper's readSort and writeSort by key alone. With it off, only
 * the album methods do anything, keeping the value in a SortDiskCache under both the key and the
 * album id. The single instance opens that disk cache in its constructor.
 */
package com.tencent.wecarflow.cache;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ReportHelper;

/**
 * 榜单、歌单排序关联类
 */
public class ListSortManager {

    /**
     * Built when the class loads, so ContextHolder2.getContext() must already return a context by
     * then, since its cache directory is read in the constructor.
     */
    private static final ListSortManager instance = new ListSortManager();

    public static ListSortManager getInstance() {
        return instance;
    }

    private boolean isUserSortEnabled() {
        return MusicConfigManager.getInstance().getMusicStatusConfigBean().isUseUserSort();
    }

    private ListSortManager() {

        String path = ContextHolder2.getContext().getCacheDir().getPath() + "/list_sort_kv";
        int musicCacheSize = MusicConfigManager.getInstance().getMusicStatusConfigBean().getSort_cache_size();
        // The cache limit is 40000 by default, or four times a positive configured size: for
        // example 10000 gives 40000. The 4L keeps the multiplication in long.
        long size = 40000L;
        if (musicCacheSize > 0) {
            size = musicCacheSize * 4L;
        }
        diskCache.init(path, 1, size);
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls init.
     */
    private final SortDiskCache diskCache = new SortDiskCache();

    public String getSort(String key) {
        String sort = "";
        if (isUserSortEnabled()) {
            sort = ReportHelper.readSort(key);
        }
        LogUtils.info("ListSortUtils", "get Sort = " + sort);
        return sort;
    }

    public String getAlbumSort(String key, String albumId) {
        if (isUserSortEnabled()) {
            return ReportHelper.readSort(key);
        }
        // With the flag off, the value comes only from the disk cache, which returns an empty
        // string when no entry matches.
        long current = System.currentTimeMillis();
        String sort = diskCache.getSort(key, albumId);
        LogUtils.info("ListSortUtils", "getAlbumSort from discCache " +
                "cost = " + (System.currentTimeMillis() - current) + " albumid = " + albumId + " sort = " + sort);
        return sort;
    }

    public void setSort(String key, String sort) {
        if (isUserSortEnabled()) {
            LogUtils.info("ListSortUtils", "set Sort = " + sort);
            ReportHelper.writeSort(key, sort);
        }
    }


    /**
     * With user sort on, this writes nothing, so getAlbumSort then returns whatever setSort stored
     * under the same key.
     */
    public void setAlbumSort(String key, String albumId, String sort) {
        if (isUserSortEnabled()) {
            return;
        }
        long current = System.currentTimeMillis();
        diskCache.putSort(key, albumId, sort);
        LogUtils.info("ListSortUtils", "setAlbumSort to discCache " +
                "cost = " + (System.currentTimeMillis() - current) + " albumid = " + albumId + " sort = " + sort);
    }



}
