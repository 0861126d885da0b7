/*
 * Keeps download progress per task name in one preference string, encoded as key&value@ pairs.
 * Every getLong, putLong and remove loads the whole string into a map and works on that map.
 * Writes then encode the whole map back, so each write replaces the full string and the cost grows
 * with the number of tasks.
 */
package com.tencent.sota.storage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * 下载进度缓存逻辑
 * 依赖于SotaPreferenceStorage做一些缓存
 */
public class SotaProgressStorage implements IProgressStorage {

    /**
     * StringBuilder线程本地变量缓存，避免内存反复申请
     */
    static final ThreadLocal<StringBuilder> builderCache = new ThreadLocal<>();

    /**
     * 默认的Preference缓存
     */
    final SotaPreferenceStorage storage;

    /**
     * 构造一个下载进度缓存方案
     * 依赖于SotaPreferenceStorage做一次封装
     *
     * @param context 上下文
     */
    public SotaProgressStorage(Context context) {
        this.storage = new SotaPreferenceStorage(context);
    }

    /**
     * 获取一个共享字符构造对象
     *
     * @return 一个共享的StringBuilder
     */
    static StringBuilder getSharedBuilder() {
        StringBuilder builder = builderCache.get();
        if (builder == null) {
            // The builder is per thread, so two threads never append to the same one. It is
            // cleared on each later fetch, and toString copies its text before the next reuse.
            builder = new StringBuilder(10);
            builderCache.set(builder);
        } else {
            // 清空内容
            builder.setLength(0);
        }
        return builder;
    }

    /**
     * 移除某个key值
     *
     * @param key 主键
     */
    @Override
    public void remove(@NonNull String key) {
        Map<String, String> map = loadProgressMap();

        // An empty map has nothing to drop, so the stored string is left untouched.
        if (!map.isEmpty()) {
            map.remove(key);
            saveProgressMap(map);
        }
    }

    /**
     * 获取 Key 值，当Key值返回0的时候，仅能作为一个边际情况
     * 因为默认情况下，下载进度是从0开始的，我们默认初始化为0
     *
     * @param key 主键
     * @return 主键对应的下载进度
     */
    @Override
    public long getLong(String key) {
        Map<String, String> map = loadProgressMap();

        long result = 0L;
        String targetStorageKey;
        if (!map.isEmpty()) {
            targetStorageKey = map.get(key);
            if (null != targetStorageKey && !targetStorageKey.isEmpty()) {
                // Values come from String.valueOf(long) in putLong, so they parse back. A missing
                // or empty entry yields 0, which cannot be told apart from progress that really is
                // 0.
                result = Long.parseLong(targetStorageKey);
            }
        }
        return result;
    }

    /**
     * 更新主键对应的下载进度
     *
     * @param key   主键
     * @param value 下载进度
     */
    @Override
    public void putLong(@NonNull String key, long value) {
        Map<String, String> map = loadProgressMap();

        // 更新当前下载进度
        map.put(key, String.valueOf(value));
        saveProgressMap(map);
    }

    /**
     * 保存当前的下载进度
     *
     * @param map 需要保存的下载进度Map
     */
    public void saveProgressMap(@NonNull Map<String, String> map) {
        // 获取一个可以共享的StringBuilder
        StringBuilder sb = getSharedBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey())
                    .append("&")
                    .append(entry.getValue())
                    .append("@");
        }

        this.storage.putString("sota_local_okhttp_progress_data_sota", sb.toString());
    }

    /**
     * 加载当前的下载进度信息
     *
     * @return 当前的下载进度信息字典
     */
    @NonNull
    public Map<String, String> loadProgressMap() {
        String storageKey = this.storage.getString("sota_local_okhttp_progress_data_sota");
        ArrayMap<String, String> map = new ArrayMap<>(8);
        // 解析存储的字符串，读出所有的Key值对应的下载进度
        if (!TextUtils.isEmpty(storageKey) && storageKey.contains("@")
                && storageKey.contains("&")) {
            String[] itemList = storageKey.split("@");
            String[] kvItem;
            for (String item : itemList) {
                if (!TextUtils.isEmpty(item) && item.contains("&") && item.length() > 1) {
                    kvItem = item.split("&");
                    // kv 有且只有两个
                    if (kvItem.length == 2) {
                        // Items that do not split into exactly two parts are dropped, so keys and
                        // values must not contain & or @ to survive a reload.
                        map.put(kvItem[0], kvItem[1]);
                    }
                }
            }
        }
        return map;
    }

}
