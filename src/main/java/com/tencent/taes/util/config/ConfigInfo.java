/*
 * Wraps one parsed JSONObject and answers typed lookups with caller defaults; it is built from raw
 * text or from a cloud config's content. Parsing happens once, in the constructor. Null, empty or
 * invalid JSON all become an empty object, so no getter ever works on a null document.
 */
package com.tencent.taes.util.config;

import android.text.TextUtils;

import com.tencent.taes.cloudres.config.BaseConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/** Typed reads of one JSON config; a missing or malformed config gives the defaults. */
public class ConfigInfo {

    private final JSONObject json;

    public ConfigInfo(String content) {
        JSONObject parsed = null;
        // TextUtils.isEmpty skips parsing for both null and "".
        if (!TextUtils.isEmpty(content)) {
            try {
                parsed = new JSONObject(content);
            } catch (Exception e) {
                parsed = null;
            }
        }
        json = parsed != null ? parsed : new JSONObject();
    }

    public ConfigInfo(BaseConfig config) {
        this(config == null ? null : config.getConfigContentString());
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        // Values that are not strings come back as text, e.g. 5 as "5".
        return json.has(key) ? json.optString(key, defValue) : defValue;
    }

    public int getInt(String key, int defValue) {
        // optInt also accepts numbers held in strings and truncates decimals, so "12" gives 12 and
        // 3.9 gives 3; other values give the default.
        return json.optInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return json.optLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return json.optBoolean(key, defValue);
    }

    public JSONArray getJSONArray(String key) {
        // Returns null when the key is missing or holds another type.
        return json.optJSONArray(key);
    }

    public JSONObject getJSONObject(String key) {
        return json.optJSONObject(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
