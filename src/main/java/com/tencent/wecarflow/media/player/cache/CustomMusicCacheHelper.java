/*
 * Maps a music item's id and quality to a stored stream URL and checks whether ExoPlayer's
 * SimpleCache already holds every byte of that URL. resolveCachedUri is the entry point. It reads
 * the current media from MediaSourceProvider and looks up a saved URL in PlayerDatabase. It
 * returns that URL only when the cache is complete, and otherwise records the incoming URL for
 * next time. The SimpleCache is built lazily and kept in a static field, and cacheSize and
 * cacheEnabled are static too, so a setter called on any instance changes the value for all of
 * them.
 */
package com.tencent.wecarflow.media.player.cache;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.manager.MediaSourceProvider;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.player.database.PlayerDatabase;
import com.tencent.wecarflow.player.database.SongUrlRecordEntity;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义实现的音乐缓存类
 */
public class CustomMusicCacheHelper {
    private static final String TAG = "CustomMusicCacheHelper";

    /**
     * 默认缓存容量 476M
     */
    private static long cacheSize = 499_122_176L;
    private static SimpleCache cache = null;

    /**
     * Static, so every instance sees the same switch; reset turns it on.
     */
    private static boolean cacheEnabled = false;

    private String getCachedUrl(String musicId, String quality) {
        // A new single-thread executor is made for each lookup; get() below blocks the caller
        // until the query finishes, and finally shuts the executor down so its thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        //查询
        try {
            Callable<SongUrlRecordEntity> task = new Callable<SongUrlRecordEntity>() {
                @Override
                public SongUrlRecordEntity call() throws InterruptedException {
                    SongUrlRecordEntity record = PlayerDatabase.getInstance().songUrlRecordDao().query(musicId, quality);
                    return record;
                }
            };

            SongUrlRecordEntity record = executor.submit(task).get();
            // Null is returned both for a missing record and for any exception, so callers treat
            // an error the same as a cache miss.
            if (record == null) {
                return null;
            }
            return record.getUrl();
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.error(TAG, "Expetion in getUrlRecord: " + exception.toString());
            return null;
        } finally {
            executor.shutdown();
        }
    }


    /**
     * 保存策略  数据库记录 url,musicId,quality
     */
    private void saveUrlRecord(String musicId, String quality, String originUrl) {
        SongUrlRecordEntity record = new SongUrlRecordEntity();
        record.setMusicId(musicId);
        record.setQuality(quality);
        record.setUrl(originUrl);
        // The insert runs in the background and this method returns at once, so a lookup made
        // right after may not find the record yet; insert failures are only logged.
        ThreadPool.runHighestPriorityTask(() -> {
            try {
                PlayerDatabase.getInstance().songUrlRecordDao().insert(record);
            } catch (Exception e) {
                LogUtils.error(TAG, "Expetion in putUrlRecord: " + e.toString());
            }
        });
    }

    public void clearCache() {
        //清数据库记录
        try {
            // Database records and cached bytes are cleared in separate try blocks, so a failure
            // in one still lets the other run.
            PlayerDatabase.getInstance().songUrlRecordDao().deleteAll();
        } catch (Exception exception) {
            LogUtils.error(TAG, "clear exp: db error" + exception);
        }
        //清除缓存
        try {
            synchronized (SimpleCache.class) {
                SimpleCache cache = getCache();
                // Each resource is removed by key, and the SimpleCache instance stays open for
                // later use.
                for (String key : cache.getKeys()) {
                    cache.removeResource(key);
                }
            }
        } catch (Exception exception) {
            LogUtils.error(TAG, "clear exp: exo error" + exception);
        }
    }


    /**
     * 获取定制的缓存框架实例
     */
    SimpleCache getCache() {
        // Double-checked lazy creation: the outer check skips locking once the cache exists, and
        // the inner one stops two racing threads from both building a cache over the same
        // directory.
        if (cache == null) {
            synchronized (FlowExoPlayerImpl.class) {
                if (cache == null) {
                    ContextHolder2.ensureInitialized();
                    Context context = ContextHolder2.getContext();
                    // Files go to a media folder under the app cache dir, and least recently used
                    // entries are evicted once the total passes cacheSize.
                    cache = new SimpleCache(new File(context.getCacheDir(), "media"), new LeastRecentlyUsedCacheEvictor(cacheSize));
                }
            }
        }
        return cache;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Returns the stored URL of a fully cached track or returns originUri unchanged; only items of
     * type music are ever redirected.
     */
    public Uri resolveCachedUri(Uri originUri) {
        MediaSourceProvider.Provider2 currentSource = MediaSourceProvider.getInstance().getProvider();
        MediaBean currentItem;
        if (currentSource == null) {
            currentItem = null;
        } else {
            currentItem = currentSource.getCurrentMedia();
        }
        if (currentItem == null) {
            //当前没有播放链接
            return originUri;
        }
        if (!"music".equals(currentItem.getItemType())) {
            //不是music类型
            return originUri;
        }
        String musicId = currentItem.getItemId();
        // The item id and the quality extra together form the lookup key, so the same track at
        // another quality is a separate record.
        String quality = currentItem.getExtras().getString("quality");
        String cachedUrl = getCachedUrl(musicId, quality);
        if (cachedUrl != null) {
            //查询缓存 走缓存
            SimpleCache cache = getCache();
            // exo_len is the length ExoPlayer stores with a cached resource, falling back to 0
            // here. For example, a length of 5,000,000 counts as cached only if bytes 0 to
            // 5,000,000 are all present, while a length of 0 never counts as cached.
            long contentLength = cache.getContentMetadata(cachedUrl).get("exo_len", 0L);
            boolean cached = contentLength > 0 && cache.isCached(cachedUrl, 0, contentLength);
            if (cached) {
                //缓存完毕 本地消化
                return Uri.parse(cachedUrl);
            }
        }
        //不走缓存记录url
        saveUrlRecord(musicId, quality, originUri.toString());
        return originUri;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * 恢复默认开关
     */
    public void reset() {
        //开启缓存
        setCacheEnabled(true);
        //设置缓存默认大小
        setCacheSize(499_122_176L);
    }

    /**
     * 更改最大缓存大小
     */
    public void setCacheSize(long cacheSize) {
        // Writes the static field, so the new size applies to every instance.
        this.cacheSize = cacheSize;
    }
}
