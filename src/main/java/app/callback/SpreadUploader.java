/*
 * Builds one entry of device identifiers per app and later decides whether to send the cached
 * entries to the report endpoint. uploadSpread stores the current app's entry in SpreadStorage
 * under cacheKey. run checks the last-success time and the need-report flag, loads the cache,
 * takes out this app's own entry and sends it together with every other cached entry as a JSON
 * array. The uploading guard and the "sp_need_report" preference are cleared before the report
 * call and restored through onUploadFailed or onUploadSuccess, since this object is passed as the
 * ReportCallback. UploadTask refreshes storage first and then queues run ten seconds later.
 */
package app.callback;

import com.tencent.qimei.sdk.SpreadData.SpreadValue;
import lib.sdk.base.app.AppConfig;
import app.appinfo.AppInfo2;
import lib.sdk.base.device.DeviceIdProvider;
import lib.sdk.base.info.SdkInfo;
import lib.sdk.base.log.Logger2;
import app.report2.ReportCallback;
import app.report2.ReportHelper;
import lib.sdk.base.store.SpreadPreferences;
import app.task.TaskExecutor;
import lib.sdk.base.util.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 裂变数据上传器
 */
public class SpreadUploader implements Runnable, ReportCallback {

    /**
     * One uploader per app key, shared across threads and filled only by getInstance.
     */
    public static final Map<String, SpreadUploader> instances = new ConcurrentHashMap<>();
    public final String appId;
    public final String deviceId;
    /**
     * appId directly followed by the package name, so app "a1" in package "com.x" gives "a1com.x".
     * run uses it to find this app's own entry in the loaded cache.
     */
    public final String cacheKey;
    /**
     * Set in run just before reporting and cleared by either callback; while it is true, run
     * builds no new report.
     */
    public final AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * Both firstTime and updateTime take the moment of this call. source and fromSource both carry
     * the package name, and appKey and fromKey both carry the app id.
     */
    public static void uploadSpread(SpreadUploader uploader) {
        DeviceIdProvider instance = DeviceIdProvider.get(uploader.appId);
        HashMap<String, SpreadValue> map = new HashMap<>();
        SpreadValue spreadValue = new SpreadValue()
                .setAid(instance.getAid())
                .setOaid(instance.getOaid())
                .setAppKey(uploader.appId)
                .setSource(uploader.deviceId)
                .setQ16(HttpClient.getIds(uploader.appId).getQ16())
                .setQ36(HttpClient.getIds(uploader.appId).getQ36())
                .setFirstTime(System.currentTimeMillis())
                .setFromKey(uploader.appId)
                .setFromSource(uploader.deviceId)
                .setUpdateTime(System.currentTimeMillis());
        map.put(uploader.cacheKey, spreadValue);
        SpreadStorage.getInstance()
                .save(map, uploader.appId, uploader.deviceId);
    }

    public SpreadUploader(String appId) {
        this.appId = appId;
        this.deviceId = AppInfo2.getPackageName();
        this.cacheKey = appId + deviceId;
    }

    /**
     * synchronized so two threads asking for the same new key get one uploader; a concurrent map
     * alone would not make the get-then-put step atomic.
     */
    public static synchronized SpreadUploader getInstance(String appKey) {
        SpreadUploader spreadUploader = instances.get(appKey);
        if (spreadUploader == null) {
            spreadUploader = new SpreadUploader(appKey);
            instances.put(appKey, spreadUploader);
        }
        return spreadUploader;
    }

    @Override
    public void run() {
        SpreadPreferences store = SpreadPreferences.Holder.INSTANCE;
        // Missing preferences or a never-written value both give 0 as the last upload time.
        long lastUploadTime = store.getPreferences() != null ? store.preferences.getLong("l_u_time", 0L) : 0L;
        // Nothing happens until the configured spreadInterval has passed since the time that
        // onUploadSuccess last stored.
        if (HttpClient.isIntervalElapsed(lastUploadTime, AppConfig.get(appId).getSettings().getSpreadInterval())) {
            boolean strictMode = AppConfig.get(appId).getSettings().isStrictMode();
            // Defaults to true when preferences are missing or the flag was never written, so a
            // first run in strict mode still reports.
            boolean needUpload = store.getPreferences() == null ? Boolean.TRUE : store.preferences.getBoolean("sp_need_report", true);
            // 非严格模式下总是上报
            if (!strictMode) {
                needUpload = true;
            }
            if (needUpload) {
                Map<String, SpreadValue> cache = new SpreadCacheLoader()
                        .load()
                        .getValues();
                // At least two entries are needed. A cache holding only this app's own entry, or
                // nothing, sends nothing.
                if (cache.size() > 1) {
                    String fillAppId = appId;
                    String key = this.cacheKey;
                    SpreadValue spreadValue = null;
                    // Removing the own entry leaves only the other apps' entries in cache. Those
                    // form the array, while the own entry is sent as separate arguments.
                    if (cache.containsKey(key)) {
                        spreadValue = cache.remove(key);
                    }
                    if (spreadValue != null) {
                        // Skips while an earlier report is still waiting for its callback.
                        if (!uploading.get()) {
                            uploading.set(true);
                            JSONArray spreaoList = new JSONArray();
                            for (SpreadValue clearInfo : cache.values()) {
                                JSONObject spreadItem = new JSONObject();
                                // A JSONException on any field is logged, and the partly filled
                                // object is still added to the array.
                                try {
                                    spreadItem.put("appKey", clearInfo.getAppKey());
                                    spreadItem.put("source", clearInfo.getSource());
                                    spreadItem.put("oaid", clearInfo.getOaid());
                                    spreadItem.put("aid", clearInfo.getAid());
                                    spreadItem.put("q16", clearInfo.getQ16());
                                    spreadItem.put("q36", clearInfo.getQ36());
                                    spreadItem.put("firstTime", clearInfo.getFirstTime());
                                    spreadItem.put("updateTime", clearInfo.getUpdateTime());
                                    spreadItem.put("fromKey", clearInfo.getFromKey());
                                    spreadItem.put("fromSource", clearInfo.getFromSource());
                                } catch (JSONException e) {
                                    Logger2.error(e);
                                }
                                spreaoList.put(spreadItem);
                            }
                            // 如果失败，后面会恢复为true
                            SpreadPreferences.Holder.INSTANCE.putBoolean("sp_need_report", false);
                            // Sends the own entry's fields, the SDK version, the platform
                            // "android", the current interval and strict setting, and the other
                            // entries, with this uploader as the callback.
                            ReportHelper.reportSpread(spreadValue.getAppKey(), spreadValue.getSource(), spreadValue.getFirstTime(), spreadValue.getOaid(), spreadValue.getAid(),
                                    spreadValue.getQ16(), spreadValue.getQ36(), spreadValue.getUpdateTime(), SdkInfo.getInstance().getSdkVersion(), "android",
                                    AppConfig.get(fillAppId).getSettings().getSpreadInterval(), AppConfig.get(fillAppId).getSettings().isStrictMode(), spreaoList, this);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onUploadFailed() {
        SpreadPreferences.Holder.INSTANCE
                .putBoolean("sp_need_report", true);
        uploading.set(false);
    }

    @Override
    public void onUploadSuccess() {
        SpreadPreferences store = SpreadPreferences.Holder.INSTANCE;
        long currentTimeMillis = System.currentTimeMillis();
        if (store.getPreferences() != null) {
            store.preferences.edit().putLong("l_u_time", currentTimeMillis).apply();
        }
        uploading.set(false);
        Logger2.info("SpreadQM", "spread data upload success.");
    }

    /**
     * Bound to its outer uploader. It refreshes that app's stored data, then queues the uploader's
     * run 10 000 ms later instead of calling it directly.
     */
    public class UploadTask implements Runnable {
        @Override
        public void run() {
            SpreadStorage.getInstance().refresh(appId, deviceId);
            TaskExecutor.getInstance().postDelayed(10 * 1000L, SpreadUploader.this);
        }
    }

}
