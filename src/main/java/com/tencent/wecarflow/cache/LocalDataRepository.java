/*
 * Keeps two local caches: home recommendation pages as JSON strings in an MMKV store, one entry
 * per page number, and lyric responses as JSON files named by sugId in a lyric folder under the
 * app cache directory. The three page methods build the same key, so save, get and remove for one
 * page all touch the same entry. The lyric methods build the same file path, and writeLyricFile
 * can also store JSON produced elsewhere.
 */
package com.tencent.wecarflow.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.response.LyricResponse;
import com.tencent.wecarflow.response.RecPageDataResponse;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.File;

public class LocalDataRepository {

    private LocalDataRepository() {
    }

    public static LocalDataRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private final static LocalDataRepository instance = new LocalDataRepository();
    }

    /**
     * Creates the folder on demand. The returned path ends in a slash, so a file name can be
     * appended directly.
     */
    private String getLyricDirectory() {
        String dir = ContextHolder2.getInstance().getContext().getCacheDir() + File.separator + "lyric/";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dir;
    }

    /**
     * MMKV用到的id
     */
    private static final String MMKV_STORE_ID = "local_data_mmkv_id";

    /**
     * The store is looked up by its id on every call rather than kept in a field.
     */
    private static MMKV getLocalDataStore() {
        return MMKV.mmkvWithID(MMKV_STORE_ID);
    }

    /**
     * 音乐按分页缓存主页数据
     */
    public RecPageDataResponse getRecPageData(int page) {
        // For example, page 2 maps to index_page_data_cache_2.
        String key = "index_page_data_cache_" + page;
        String recPageDataJson = getLocalDataStore().decodeString(key);
        LogUtils.debug("LocalDataRepository", "getRecPageData() page: " + page + ", json: " + recPageDataJson);
        // Returns null when nothing is stored, when the string is empty or when parsing throws. A
        // null parse result also ends up as null, because its toString throws inside the try.
        try {
            if (!TextUtils.isEmpty(recPageDataJson)) {
                RecPageDataResponse response = GsonUtils.fromJsonSupportExpose(recPageDataJson, RecPageDataResponse.class);
                LogUtils.debug("LocalDataRepository", "getRecPageData() success! " + response.toString());
                return response;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.error("LocalDataRepository", "getRecPageData() fail", throwable);
        }
        return null;
    }

    /**
     * 移除指定页数的缓存
     */
    public void removeRecPageDataCache(int page) {
        LogUtils.info("LocalDataRepository", "removeRecPageDataCache() page: " + page);
        String key = "index_page_data_cache_" + page;
        getLocalDataStore().remove(key);
    }

    public void saveRecPageData(int page, RecPageDataResponse pageDataResponse) {
        // A null response is ignored and leaves any cached page in place.
        if (pageDataResponse == null) {
            return;
        }
        // Serialized with the Expose-aware serializer so that getRecPageData reads the same
        // fields back.
        String json = GsonUtils.toJsonSupportExpose(pageDataResponse);
        LogUtils.info("LocalDataRepository", "saveRecPageData() page: " + page + ", json: " + json);
        String key = "index_page_data_cache_" + page;
        // Overwrites any earlier entry for the same page.
        getLocalDataStore().encode(key, json);
    }

    /*
    保存歌词接口
     */
    public void saveLyricResponse(LyricResponse bean, String sugId) throws Exception {
        LogUtils.info("LocalDataRepository", "saveLyricResponse bean: " + bean);
        // Uses a plain Gson rather than the Expose-aware helper used for page data.
        String json = new Gson().toJson(bean);
        writeLyricFile(json, sugId);
    }

    public void writeLyricFile(String json,String sugId) throws Exception {
        // For example, sugId abc gives <cacheDir>/lyric/abc.json. The sugId goes into the file
        // name unchanged.
        String path = getLyricDirectory() + sugId + ".json";
        LogUtils.info("LocalDataRepository", "saveLyricResponse path: " + path);
        FileUtils2.writeString(path, json);
    }

    public LyricResponse loadLyricResponse(String sugId) throws Exception {
        String path = getLyricDirectory() + sugId + ".json";
        LogUtils.info("LocalDataRepository", "getLyricResponse path: " + path);
        File file = new File(path);
        // A missing file returns null. Any exception from FileUtils2.readJson goes to the caller,
        // since nothing here catches it.
        if (!file.exists()) {
            return null;
        }
        return FileUtils2.readJson(file, LyricResponse.class);
    }

}
