/*
 * Keeps an in-memory map from cloud config keys to string values, loaded from a JSON file under
 * the cloud config path and kept current by IPC update events. init must run before the getters:
 * it sets the root path and package name, loads the map, then subscribes to the event name built
 * by CloudCenterEventFactory. getInt, getBoolean, getString and getDouble read through
 * getStringInner, while getJsonObject reads the map directly; they return the caller's default for
 * a missing key, an empty value or a parse failure. onEvent puts or removes entries for "variable"
 * events whose msg starts with this package name.
 */
package com.tencent.taes.config.cloudcenter;

import android.text.TextUtils;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.taiutils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class CloudKeyValueManager implements IEventListener {

    private static final String TAG = "CloudKeyValueManager";

    /**
     * Joined to the root path by plain concatenation, so a root of "/data/cloud/" gives
     * "/data/cloud/toggle_map.json".
     */
    private static final String MAP_FILE_NAME = "toggle_map.json";

    private String mConfigRootPath = "";

    /**
     * Starts as an empty map and is replaced only when the file yields non-empty JSON.
     */
    private Map<String, String> mConfigKeyValueMap = new HashMap<>();

    /**
     * Prefix that incoming event messages must carry before onEvent applies them.
     */
    private String mPackageName = "";

    private CloudKeyValueManager() {
        /* Empty */
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call, so only one
     * manager is ever created.
     */
    private static class LazyHolder {
        private static final CloudKeyValueManager instance = new CloudKeyValueManager();
    }

    public static CloudKeyValueManager getInstance() {
        return CloudKeyValueManager.LazyHolder.instance;
    }

    /**
     * The path must be set before the file is read. Subscribing after the load keeps an early
     * event from being applied to the empty map and then lost when the loaded map replaces it.
     */
    public void init() {
        mConfigRootPath = BaseConfig.getConfigPathHolder().getCloudPath();
        mPackageName = ContextHolder.getContext().getPackageName();
        initKeyValueMap();
        TAESFrameworkManager.getInstance().getEventDispatcher()
                .subscribe(CloudCenterEventFactory.getEventName(),
                        this);
    }

    private void initKeyValueMap() {
        String jsonStr = readConfigFile();
        // A missing or empty file leaves the current map in place, which is the empty map on first
        // load.
        if (!TextUtils.isEmpty(jsonStr)) {
            mConfigKeyValueMap = JsonUtils.fromJson(jsonStr, Map.class);
        }
    }

    private String readConfigFile() {
        if (mConfigRootPath == null) {
            TaesLog.e(TAG, "CloudConfigPath is null");
            return "";
        }
        // A null result from the read becomes an empty string, so initKeyValueMap keeps the
        // existing map.
        StringBuilder sb = FileUtils.readFile(mConfigRootPath + MAP_FILE_NAME, "utf-8");
        TaesLog.d(TAG, "readConfigFile fineName = " + MAP_FILE_NAME + " content = " + sb);
        if (sb != null) {
            return sb.toString();
        }
        return "";
    }

    /**
     * The stored value is itself JSON and is parsed into classType. An absent key, or any
     * Throwable thrown while parsing, returns defaultValue instead.
     */
    public <T> T getJsonObject(String key, Class<T> classType, T defaultValue) {
        if (mConfigKeyValueMap == null) {
            TaesLog.w(TAG, "getJsonObject before config inited or config file not exist :" + key);
            return defaultValue;
        }
        try {
            if (mConfigKeyValueMap.containsKey(key)) {
                String jsonValue = mConfigKeyValueMap.get(key);
                TaesLog.d(TAG, "getJsonObject key:" + key + " ,value:" + jsonValue);
                return JsonUtils.fromJson(jsonValue, classType);
            }
        } catch (Throwable e) {
            TaesLog.e(TAG, "getJsonObject = " + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Returns "" for a null map, a missing key or an empty value, so every typed getter can use
     * one isEmpty test to fall back to its default.
     */
    private String getStringInner(String key) {
        if (mConfigKeyValueMap == null) {
            TaesLog.w(TAG, "getObject before config inited or config file not exist :" + key);
            return "";
        }
        try {
            if (mConfigKeyValueMap.containsKey(key)) {
                String jsonValue = mConfigKeyValueMap.get(key);
                if (!TextUtils.isEmpty(jsonValue)) {
                    TaesLog.d(TAG, "getObject key:" + key + " ,value:" + jsonValue);
                    return jsonValue;
                }
            }
        } catch (Throwable e) {
            TaesLog.e(TAG, "getObject = " + e.getMessage());
        }
        return "";
    }

    /**
     * A stored "42" gives 42, while "4.2" throws NumberFormatException, which is caught and
     * logged, leaving defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        try {
            String jsonValue = getStringInner(key);
            if (!TextUtils.isEmpty(jsonValue)) {
                result = Integer.parseInt(jsonValue);
            }
        } catch (Exception e) {
            TaesLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * parseBoolean never throws: only a case-insensitive "true" gives true, so a stored "yes"
     * gives false rather than the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            String jsonValue = getStringInner(key);
            if (!TextUtils.isEmpty(jsonValue)) {
                result = Boolean.parseBoolean(jsonValue);
            }
        } catch (Exception e) {
            TaesLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * An empty stored value returns defaultValue, never "".
     */
    public String getString(String key, String defaultValue) {
        String result = defaultValue;
        try {
            String jsonValue = getStringInner(key);
            if (!TextUtils.isEmpty(jsonValue)) {
                result = jsonValue;
            }
        } catch (Exception e) {
            TaesLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    @Deprecated
    public boolean getStringAsBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /**
     * A stored "3.5" gives 3.5, while "abc" is caught and gives defaultValue, which may itself be
     * null.
     */
    public Double getDouble(String key, Double defaultValue) {
        Double result = defaultValue;
        try {
            String jsonValue = getStringInner(key);
            if (!TextUtils.isEmpty(jsonValue)) {
                result = Double.parseDouble(jsonValue);
            }
        } catch (Exception e) {
            TaesLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    @Override
    public void onEvent(IPCEvent event) {
        // msg holds the config key, so only keys prefixed with this app's package name are handled
        // here.
        if (event.msg.startsWith(mPackageName)) {
            TaesLog.d(TAG, "onEvent: msg = "
                            + event.msg
                            + " key = " + event.data.getString("key")
                            + " value = " + event.data.getString("value")
                            + " type = " + event.data.getString("type")
                            + " action = " + event.data.getString("action"));
            // The update runs only once the map has been loaded.
            if (mConfigKeyValueMap != null) {
                // Events of any other type are ignored. Any action other than an exact "DELETE" is
                // treated as an upsert, so "UPDATE" with key k and value v stores k→v.
                if ("variable".equals(event.data.getString("type"))) {
                    if ("DELETE".equals(event.data.getString("action"))) {
                        mConfigKeyValueMap.remove(event.data.getString("key"));
                    } else {
                        mConfigKeyValueMap.put(event.data.getString("key"), event.data.getString("value"));
                    }
                }
            }
        }
    }

    public void onChanged(String key, String value) {
    }
}
