/*
 * Keeps registered setting items in a static map and stores their values in a private preference
 * file under a per-account key prefix. intCloudSettingsParams must run first; before it,
 * uploadSettings and requestSettings return without doing anything.
 */
package com.tencent.taes.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Synchronises registered settings with the account's cloud copy. The settings server is outside
 * this app, so the cloud copy is kept per account in this app's preferences: uploadSettings stores
 * the current value, requestSettings hands the stored values back to the items' listeners.
 */
public final class CloudSetting {
    private static final String PREFS = "taes_cloud_setting";
    /**
     * Keyed by item key: a later item with the same key replaces the earlier one, and items are
     * never removed, even when the account changes.
     */
    private static final Map<String, SettingItem> ITEMS = new ConcurrentHashMap<>();
    private static volatile SharedPreferences sPrefs;
    private static volatile String sAccountKey;

    private CloudSetting() {
    }

    public static void intCloudSettingsParams(Context context, String wecarId, String userId,
                                              String channel, List<SettingItem> settings) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With wecarId w, userId u and channel c the prefix is "w_u_c_", so setting "volume" is
        // stored as "w_u_c_volume"; a null part is written as "null".
        sAccountKey = wecarId + "_" + userId + "_" + channel + "_";
        if (settings != null) {
            for (SettingItem item : settings) {
                ITEMS.put(item.getKey(), item);
            }
        }
    }

    public static void uploadSettings(String key) {
        SettingItem item = ITEMS.get(key);
        SharedPreferences prefs = sPrefs;
        if (item == null || prefs == null || item.getListener() == null) {
            return;
        }
        Object value = item.getListener().getSettingValue();
        if (value == null) {
            // A null value deletes the stored entry, so a later request leaves that setting
            // untouched.
            prefs.edit().remove(sAccountKey + key).apply();
        } else {
            // Stored through String.valueOf, so the listener later receives a String whatever type
            // it returned; apply writes in the background.
            prefs.edit().putString(sAccountKey + key, String.valueOf(value)).apply();
        }
    }

    public static void requestSettings(List<String> keys) {
        SharedPreferences prefs = sPrefs;
        if (prefs == null || keys == null) {
            return;
        }
        for (String key : keys) {
            SettingItem item = ITEMS.get(key);
            // Keys with nothing stored, or with no registered item or listener, are skipped.
            String value = prefs.getString(sAccountKey + key, null);
            if (item != null && item.getListener() != null && value != null) {
                item.getListener().setSettingValue(value);
            }
        }
    }
}
