/*
 * Counts how often the user dismissed the download or install reminder for each
 * package-plus-version key. A key counts as ignored once its count reaches three. The counts live
 * in one map stored as JSON under a single preference key, with Download- or Install- prefixed so
 * the two kinds are counted apart. Each add loads the whole map, bumps one entry and writes the
 * whole map back.
 */
package com.tencent.sota.storage;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.lang.reflect.Type;

/**
 * SOTA 升级提醒忽略信息存储
 */
public class UpdateIgnoreStoregerImpl implements IUpdateIgnoreStorage {
    private final SotaPreferenceStorage storage;

    /**
     * 构造函数，创建一个执行升级信息忽略的存储对象
     *
     * @param applicationContext 应用程序上下文
     */
    @Keep
    public UpdateIgnoreStoregerImpl(Context applicationContext) {
        this.storage = new SotaPreferenceStorage(applicationContext);
    }

    /**
     * 增加忽略次数
     *
     * @param ignoreKey 需要增加忽略次数的key
     */
    private void incrementIgnoreCount(String ignoreKey) {
        ArrayMap<String, Integer> ignoreMap = loadIgnoreMap();
        if (ignoreMap.containsKey(ignoreKey)) {
            Integer time = ignoreMap.get(ignoreKey);
            // A key present with a null value counts as zero, so its entry becomes 1.
            if (time == null) {
                time = 0;
            }
            ignoreMap.put(ignoreKey, time + 1);
            SotaLogUtil.d("SOTA_TAES", "addOnceIgnore: " + time);
        } else {
            ignoreMap.put(ignoreKey, 1);
            SotaLogUtil.d("SOTA_TAES", "addOnceIgnore: 1");
        }
        // Example: three addDownloadOnceIgnore("com.a12") calls take Download-com.a12 through 1, 2
        // and 3, after which isDownloadIgnore returns true.
        this.storage.putObject("SOTA_LOCAL_UPDATE_IGNORE_DATA", ignoreMap);
    }

    /**
     * 添加仅一次忽略
     *
     * @param pkgAndVer {pkg+版本号}
     */
    @Override
    @Keep
    public void addDownloadOnceIgnore(String pkgAndVer) {
        SotaLogUtil.d("SOTA_TAES", "addDownloadOnceIgnore: " + pkgAndVer);
        incrementIgnoreCount("Download-" + pkgAndVer);
    }

    /**
     * 添加仅一次忽略
     *
     * @param pkgAndVer {pkg+版本号}
     */
    @Override
    @Keep
    public void addInstallOnceIgnore(String pkgAndVer) {
        SotaLogUtil.d("SOTA_TAES", "addInstallOnceIgnore: " + pkgAndVer);
        incrementIgnoreCount("Install-" + pkgAndVer);
    }

    /**
     * 清除全部的忽略信息
     */
    @Keep
    public void clearIgnore() {
        // Writing an empty map instead of removing the key means every later check finds no count
        // and returns false.
        ArrayMap<String, Integer> ignoreSet = new ArrayMap<>();
        this.storage.putObject("SOTA_LOCAL_UPDATE_IGNORE_DATA", ignoreSet);
    }

    /**
     * 确定升级包是否需要忽略
     *
     * @param pkgAndVer 以pkg+版本号
     * @return 当前包是否需要忽略
     */
    @Override
    @Keep
    public boolean isDownloadIgnore(String pkgAndVer) {
        ArrayMap<String, Integer> ignoreMap = loadIgnoreMap();
        Integer times = ignoreMap.get("Download-" + pkgAndVer);
        // With a threshold of three, the first two recorded cancels still let the reminder show.
        return times != null && times >= 3;
    }

    /**
     * 确定升级包是否需要忽略
     *
     * @param pkgAndVer 以pkg+版本号
     * @return 当前包是否需要忽略
     */
    @Override
    @Keep
    public boolean isInstallIgnore(String pkgAndVer) {
        ArrayMap<String, Integer> ignoreMap = loadIgnoreMap();
        Integer times = ignoreMap.get("Install-" + pkgAndVer);
        return times != null && times >= 3;
    }

    @NonNull
    private ArrayMap<String, Integer> loadIgnoreMap() {
        Type type = new IgnoreMapTypeToken().getType();
        ArrayMap<String, Integer> ignoreMap = this.storage.getObject("SOTA_LOCAL_UPDATE_IGNORE_DATA", type);
        // A missing or empty stored value yields a fresh map, so callers never see null.
        return (ignoreMap == null ? new ArrayMap<>(8) : ignoreMap);
    }

    @Override
    @Keep
    public void onDestroy() {
        this.storage.onDestroy();
    }

    /**
     * Keeps the ArrayMap<String, Integer> generic type for Gson when the map is read back.
     */
    private static class IgnoreMapTypeToken extends TypeToken<ArrayMap<String, Integer>> {}
}
