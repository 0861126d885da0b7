/*
 * Configures Glide for the whole app at startup. applyOptions sets a fixed 1 MB memory cache and
 * sizes the disk cache from the free space StatFs reports, passed through calcCacheSizeMb. It also
 * makes source loads and disk-cache reads share one two-thread executor. The constant USE_EXTERN
 * decides where free space is measured: external storage with an external-preferred cache, or the
 * data partition with an internal cache. Any error while applying options is logged and swallowed,
 * and Glide's defaults stay for whatever was not set yet.
 */
package com.tencent.wecarflow.image;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskCacheAdapter;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 自定义的GlideModule,主要包括:
 * 1. 1MB的内存缓存
 * 2. 根据剩余磁盘空间计算磁盘缓存大小(基准60M), 空间不足时不使用磁盘缓存
 * 3. 加载原始文件和磁盘缓存共用一个线程池
 */
@GlideModule
public final class CustomGlideModule extends AppGlideModule {

    /**
     * Read only through useExternalStorage; false sends applyOptions down the internal-storage
     * branch.
     */
    private static final boolean USE_EXTERN = false;

    /**
     * Baseline disk cache in MB. calcCacheSizeMb turns it into 72, 48, 10 or 0 MB depending on
     * free space.
     */
    private static final int DISK_CACHE_SIZE_MB = 60;
    /**
     * Free space in MB that must be exceeded to get the 10 MB fallback cache; at or below it, size
     * 0 is returned.
     */
    private static final int MIN_DISK_CACHE_SIZE = 30;
    /**
     * Free space above this multiple of the baseline (above 120 MB) gets the enlarged 72 MB cache.
     */
    private static final int MIN_CACHE_EXTEND_SCALE = 2;
    private static final int MEMORY_CACHE_SIZE_BYTES = 1024 * 1024;


    /**
     * Returning false stops Glide from also scanning the manifest for module entries, so only this
     * annotated module's options apply.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    private boolean useExternalStorage() {
        return USE_EXTERN;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        try {

            builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE_BYTES));
            if (useExternalStorage()) {
                int left = (int) externalAvailableMb();
                int realSize = left;
                // Example: 100 MB free gives 48 MB, which becomes 50331648 bytes for the cache
                // factory.
                realSize = calcCacheSizeMb(realSize, DISK_CACHE_SIZE_MB);
                int memorySDCardSizeBytes = realSize * 1024 * 1024;
                LogUtils.error("CustomGlideModule", " left = " + left + " memorySDCardSizeBytes realSize = " + memorySDCardSizeBytes);
                if(memorySDCardSizeBytes > 0){
                    // 应用缓存
                    builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "QflowImage", memorySDCardSizeBytes));
                }
                else{
                    LogUtils.error("CustomGlideModule", " has SDCard but no space left, no disk cache used");
                }
            } else {
                // Free space on the data partition in whole MB feeds the same sizing rule as the
                // external branch.
                int available = internalAvailableMb();
                int realSize = calcCacheSizeMb(available, DISK_CACHE_SIZE_MB);
                int memoryInternalSizeBytes = realSize * 1024 * 1024;
                LogUtils.error("CustomGlideModule", " left = " + available + " memorySDCardSizeBytes realSize = " + memoryInternalSizeBytes);
                // Zero means too little free space; a no-op disk cache is set so nothing is written
                // to disk.
                if(memoryInternalSizeBytes > 0) {
                    builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "QflowImage", memoryInternalSizeBytes));
                }
                else{
                    builder.setDiskCache(new DiskCacheAdapter.Factory());
                    LogUtils.error("CustomGlideModule", " no SDCard and no internal space, no disk cache used");
                }
            }


            // 加载原始文件线程的个数
            GlideExecutor.Builder executorBuilder = GlideExecutor.newSourceBuilder();
            // One two-thread pool named wecarflow serves both source fetches and disk-cache reads,
            // so at most two of these jobs run at the same time.
            executorBuilder.setThreadCount(2);
            executorBuilder.setName("wecarflow");
            GlideExecutor executor = executorBuilder.build();
            builder.setSourceExecutor(executor);
            builder.setDiskCacheExecutor(executor);
        } catch (Throwable e) {
            LogUtils.info("CustomGlideModule", e.getMessage());
        }
    }

    // 根据剩余空间(MB)计算磁盘缓存大小(MB), 返回0表示不使用磁盘缓存
    private int calcCacheSizeMb(int realSize, int originalSize) {
        // Bands use strict comparisons against originalSize 60. For example, 200 MB free gives 72
        // (1.2 × 60), exactly 120 gives 48 (0.8 × 60), 45 gives 10, and 30 or less gives 0.
        if (realSize > MIN_CACHE_EXTEND_SCALE * originalSize) {
            realSize = (int) (1.2 * originalSize);
        } else if (realSize > originalSize) {
            realSize = (int) (0.8 * originalSize);
        } else {
            if(realSize > MIN_DISK_CACHE_SIZE){
                realSize = 10;
            }
            else{
                realSize = 0;
            }
        }
        return realSize;
    }

    private int internalAvailableMb() {
        // Available bytes are block size times available blocks, divided by 1024 × 1024 to get
        // whole MB.
        String rootPath = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(rootPath);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        long MB = 1024 * 1024;
        availableBlocks = (int) (blockSize * availableBlocks / MB);
        LogUtils.error("WeCarFlow", " root path is " + rootPath + "  availableBlocks = " + availableBlocks);
        return (int) availableBlocks;
    }

    private long externalAvailableMb() {
        // Same calculation for the external storage root, returned as a long that the caller
        // narrows to int.
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(rootPath);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        long megaBlock = 1024 * 1024;
        return blockSize * availableBlocks / megaBlock;
    }

    /**
     * Nothing is added to the registry, so Glide keeps its default loaders and decoders.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
