/*
 * Keeps two in-memory maps that are stored as JSON files in the cloud config directory:
 * ConfigKeyValue entries in version.json and section-to-config strings in toggle_map.json. init
 * must run first, because it sets mRootPath and loads both maps; before it runs, mRootPath is ""
 * and key-map paths are bare file names. Mutators change only memory, so setKeyMapToSp and
 * writeToggleMapToDisk must be called to persist changes. Despite the "Sp" names, the key map goes
 * to a file, not to SharedPreferences.
 */
package com.tencent.taes.config.cloudcenter.persist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.taes.config.cloudcenter.bean.ConfigKeyValue;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.util.log.TaesLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalConfigKeyManager {
    private static final String TAG = "LocalConfigKeyManager";

    private static final String CLOUD_TOGGLE_MAP_FILE = "toggle_map.json";

    private static final String KEY_MAP = "CLOUD_CONFIG_KEY_MAP";
    private static final String VERSION_FILE = "version.json";
    private static final String SP_CLD_CFG_VER = "cloud_key_ver";
    private String mRootPath = "";

    private Context mContext = null;

    /**
     * A plain HashMap, replaced as a whole by the deserialized map when version.json holds data.
     */
    private Map<String, ConfigKeyValue> mKeyMap = new HashMap<>();
    private Type type = new TypeToken<HashMap<String, ConfigKeyValue>>() {
    }.getType();

    /**
     * readToggleMapFromDisk replaces this whole map rather than merging into it.
     */
    private Map<String, String> mToggleMap = new ConcurrentHashMap<>();
    private SharedPreferences mConfigVersionSp;

    public void init(Context ctx) {
        mContext = ctx.getApplicationContext();
        mRootPath = BaseConfig.getConfigPathHolder().getCloudPath();
        // The two loads read separate files, so their order does not matter.
        readToggleMapFromDisk();
        initKeyMap();
    }

    private void initKeyMap() {
        String jsonString = getKeyMapFromSp();
        if (!TextUtils.isEmpty(jsonString)) {
            // If the file is missing or empty, the map stays as the empty HashMap.
            mKeyMap = GsonUtils.fromJson(jsonString, type);
        }
    }

    public Map<String, ConfigKeyValue> getKeyMap() {
        return mKeyMap;
    }

    /**
     * Clears the caller's object before storing it, so the saved key map keeps the key's metadata
     * with an empty value.
     */
    public void putKeyValue(ConfigKeyValue value) {
        value.setValue("");
        mKeyMap.put(value.getKey(), value);
    }

    public void removeKey(String key) {
        mKeyMap.remove(key);
    }

    private String getKeyMapFromSp() {
        // Reads version.json under mRootPath, so before init it looks for a bare "version.json".
        String jsonStr = readConfigFile(VERSION_FILE);
        TaesLog.d(TAG, "getKeyMapFromSp = " + jsonStr);
        return jsonStr;
    }

    public void setKeyMapToSp() {
        String jsonStr = GsonUtils.toJson(mKeyMap);
        TaesLog.d(TAG, "setKeyMapToSp = " + jsonStr);
        writeConfigFile(VERSION_FILE, jsonStr);
    }

    /**
     * Same path and empty-name rules as the file helpers in CloudCenterFileManager.
     */
    public boolean writeConfigFile(String fileName, final String jsonStr) {
        if (!TextUtils.isEmpty(fileName)) {
            TaesLog.d(TAG, "writeConfigFile fineName = "
                    + mRootPath + fileName + " content = " + jsonStr);
            boolean writed = FileUtils.writeFile(mRootPath + fileName, jsonStr);
            return writed;
        }
        return false;
    }

    public String readConfigFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            StringBuilder sb = FileUtils.readFile(mRootPath + fileName, "utf-8");
            TaesLog.d(TAG, "readConfigFile fineName = " + fileName + " content = " + sb);
            if (sb != null)
                return sb.toString();
        }
        return "";
    }

    public boolean deleteConfigFile(String fileName) {
        TaesLog.d(TAG, "deleteConfigFile mRootPath = " + mRootPath);
        if (!TextUtils.isEmpty(fileName)) {
            TaesLog.d(TAG, "deleteConfigFile fineName = " + fileName);
            boolean deleted = FileUtils.deleteFile(mRootPath + fileName);
            return deleted;
        }
        return false;
    }

    public String getRootPath() {
        return mRootPath;
    }

    public void putToggle(String section, String config) {
        mToggleMap.put(section, config);
    }

    public void removeToggle(String section) {
        mToggleMap.remove(section);
    }

    public void writeToggleMapToDisk() {
        String jsonStr = GsonUtils.toJson(mToggleMap);
        TaesLog.d(TAG, "writeToggleMapToDisk content = " + jsonStr);
        // Looks up the cloud path from BaseConfig each time instead of using mRootPath, so it
        // works even before init. The result of the write is ignored.
        FileUtils.writeFile(BaseConfig.getConfigPathHolder().getCloudPath() + CLOUD_TOGGLE_MAP_FILE, jsonStr);
    }

    public void readToggleMapFromDisk() {
        StringBuilder sb = FileUtils.readFile(BaseConfig.getConfigPathHolder().getCloudPath() + CLOUD_TOGGLE_MAP_FILE, "utf-8");
        // A missing or empty file leaves the current map as it is.
        if (sb == null || sb.length() == 0) return;
        String json = sb.toString();
        TaesLog.d(TAG, "readToggleMapFromDisk content = " + json);
        if (TextUtils.isEmpty(json)) return;
        // The type token requests a ConcurrentHashMap<String, String>, so the replacement map
        // keeps the concurrent map type of the field's initial value.
        Type type = new TypeToken<ConcurrentHashMap<String, String>>() {
        }.getType();
        mToggleMap = GsonUtils.fromJson(json, type);
    }
}
