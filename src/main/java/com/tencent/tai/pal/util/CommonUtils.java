/*
 * Static helpers used across the PAL SDK. They pick the installed package that serves a service
 * action, read a file or asset as UTF-8 text, pull a value out of a small JSON config, and map
 * remote call failures. Each helper reports failure by returning null or -1, or by logging. The
 * one exception is throwFeatureNotSupportedException, which throws for the unsupported code.
 */
package com.tencent.tai.pal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.lanvenex.component.ipc.IPCCallException;
import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the PAL SDK: finding the PAL service, reading config files and turning remote errors
 * into client exceptions.
 */
public final class CommonUtils {
    private static final String TAG = "PAL_SDK.CommonUtils";

    private CommonUtils() {
    }

    /**
     * The package of a service that handles the action, the default package first; the default
     * package when none handles it.
     */
    public static String getMatchServicePackageName(Context context, String action, String defaultPackageName) {
        // Flags 0 asks for every matching service. The default package wins wherever it appears in
        // the list; otherwise the first match is kept. For example, matches [a, b] with default c
        // give a, and [a, c] give c.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(action), 0);
        String first = null;
        if (services != null) {
            for (ResolveInfo info : services) {
                // A match without serviceInfo yields null, but it never blocks a later package
                // from becoming first, because first is reassigned while it is still null.
                String pkg = info.serviceInfo != null ? info.serviceInfo.packageName : null;
                if (TextUtils.equals(pkg, defaultPackageName)) {
                    return pkg;
                }
                if (first == null) {
                    first = pkg;
                }
            }
        }
        return first != null ? first : defaultPackageName;
    }

    public static String getContentFromFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            Log.w(TAG, "getContentFromFile " + file + ": " + e);
            return null;
        }
    }

    public static String getContentFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return read(in);
        } catch (IOException e) {
            Log.d(TAG, "getContentFromAssets " + path + ": " + e);
            return null;
        }
    }

    /**
     * All bytes are collected before decoding, so a multi-byte UTF-8 character split across two
     * 4096-byte reads still decodes correctly.
     */
    private static String read(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * With an empty keyName, the value of the top-level key keyValue. Otherwise the valueName of
     * the first object (in the top-level array, or in an array under a top-level key) whose
     * keyName is keyValue. Null when the json or the value is missing.
     */
    public static String getValFromJson(String json, String keyName, String keyValue, String valueName) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Leading whitespace is dropped so that the first character reliably tells an array
            // from an object.
            String trimmed = json.trim();
            if (TextUtils.isEmpty(keyName)) {
                JSONObject obj = new JSONObject(trimmed);
                // getString also returns numbers and booleans as their text, so a numeric value
                // can still be parsed by getIntFromJson.
                return obj.has(keyValue) ? obj.getString(keyValue) : null;
            }
            if (trimmed.startsWith("[")) {
                return find(new JSONArray(trimmed), keyName, keyValue, valueName);
            }
            JSONObject obj = new JSONObject(trimmed);
            // Top-level keys whose value is not an array are skipped, and the first array holding
            // a match wins, in the order keys() yields them.
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                JSONArray array = obj.optJSONArray(keys.next());
                String value = array != null ? find(array, keyName, keyValue, valueName) : null;
                if (value != null) {
                    return value;
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "getValFromJson: " + e);
        }
        return null;
    }

    private static String find(JSONArray array, String keyName, String keyValue, String valueName) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // has(valueName) makes an object that matches but lacks the value fall through to the
            // next object instead of returning an empty string.
            if (item != null && keyValue.equals(item.optString(keyName)) && item.has(valueName)) {
                return item.optString(valueName);
            }
        }
        return null;
    }

    /**
     * As getValFromJson, read as an int; -1 when missing or not a number.
     */
    public static int getIntFromJson(String json, String keyName, String keyValue, String valueName) {
        String value = getValFromJson(json, keyName, keyValue, valueName);
        try {
            // Trims before parsing, so " 42" gives 42, while "4.2" or "abc" gives -1; a stored -1
            // looks the same as a missing value.
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A remote api that reported itself unsupported becomes FeatureNotSupportedException; any
     * other remote failure is only logged.
     */
    public static void throwFeatureNotSupportedException(IPCCallException e) {
        // For any other code the method logs and returns normally, so the caller continues and
        // must supply its own result.
        if (e.code == ApiNotSupportedException.CODE) {
            throw new FeatureNotSupportedException(e.getMessage());
        }
        Log.e(TAG, "remote call failed, code=" + e.code, e);
    }

    public static void outputAidlCallException(Exception e) {
        Log.e(TAG, "aidl call failed", e);
    }

    public static void outputAidlCallBackException(Exception e) {
        Log.e(TAG, "aidl callback failed", e);
    }
}
