/*
 * Stores the account as one Gson JSON string in private shared preferences and reads it back. A
 * missing, empty or unparsable entry reads as no account. Separately, reads single keys from a
 * properties file under external storage, where a missing file or malformed content also gives
 * null.
 */
package com.tencent.wecarbase.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.wecarbase.model.WeCarAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Keeps the car account of this app (saved, read, cleared), and reads the values a technician
 * may leave on the sdcard (tencent/wecarbase.properties: channel, deviceId, deviceMap).
 */
public final class AccountCleaner {
    private static final String PREFS = "wecarbase_account";
    private static final String KEY_ACCOUNT = "wecar_account";
    private static final String SDCARD_FILE = "tencent/wecarbase.properties";
    private static final Gson GSON = new Gson();

    private AccountCleaner() {
    }

    public static WeCarAccount getAccount(Context context) {
        String json = prefs(context).getString(KEY_ACCOUNT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, WeCarAccount.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void saveAccount(Context context, WeCarAccount account) {
        // Saving null removes the entry instead of storing JSON.
        if (account == null) {
            clearAccount(context);
        } else {
            // apply writes to disk in the background, but a getAccount right after it already sees
            // the new value from the in-memory copy.
            prefs(context).edit().putString(KEY_ACCOUNT, GSON.toJson(account)).apply();
        }
    }

    public static void clearAccount(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).apply();
    }

    /**
     * @return the value of {@code key} in the sdcard file, or null
     */
    public static String readSdcardValue(String key) {
        File file = new File(Environment.getExternalStorageDirectory(), SDCARD_FILE);
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        // try-with-resources closes the stream on every path.
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
            return properties.getProperty(key);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
