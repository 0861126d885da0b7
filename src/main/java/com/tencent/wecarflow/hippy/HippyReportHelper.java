/*
 * Collects the version of each hot bundle under the CloudResUtils runtime directory into a JSON
 * object keyed by subdirectory name. Each version is taken from the "version" field of that
 * subdirectory's bundle.cfg. getReportVersion returns this string directly. saveHttpBundleKey
 * stores it in the default MMKV under "http_bundle_key", and getHttpBundleKey reads it back with
 * an empty default.
 */
package com.tencent.wecarflow.hippy;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.File;

import org.json.JSONObject;

public class HippyReportHelper {
    /**
     * Returns "" when the directory is unset, is not a directory or lists no files. It also
     * returns "" when any subdirectory's bundle.cfg fails to parse or lacks "version", so a single
     * bad bundle discards all the versions. Plain files are skipped. For example, subdirectories
     * home (version 1.2) and player (version 3.0) give {"home":"1.2","player":"3.0"}. Files alone
     * give "{}".
     */
    private static String getBundleInfoJson() {
        String rootDir = CloudResUtils.getRuntimeDir();
        if (TextUtils.isEmpty(rootDir)) {
            return "";
        }
        File rootFile = new File(rootDir);
        if (!rootFile.isDirectory()) {
            return "";
        }
        File[] files = rootFile.listFiles();
        if (files != null && files.length > 0) {
            JSONObject jsonObject = new JSONObject();
            for (File file : files) {
                if (file.isDirectory()) {
                    String cfgPath = file.getAbsolutePath() + File.separator + "bundle.cfg";
                    String json = FileUtils2.readFile(cfgPath, false);
                    try {
                        JSONObject cfgObj = new JSONObject(json);
                        String version = cfgObj.getString("version");
                        jsonObject.put(file.getName(), version);
                    } catch (Throwable e) {
                        LogUtils.error("BundleInfo", e.getMessage());
                        return "";
                    }
                }
            }
            return jsonObject.toString();
        }
        return "";
    }

    /** The versions of the hot bundles on disk, as the launch reports carry them. */
    public static String getReportVersion() {
        return getBundleInfoJson();
    }

    public static String getHttpBundleKey() {
        String key = MMKV.defaultMMKV().getString("http_bundle_key", "");
        if (!TextUtils.isEmpty(key)) {
            LogUtils.info("BundleInfo", "bundle http key is:" + key);
        }
        return key;
    }

    /**
     * An empty result leaves any previously stored key in place. A "{}" result is not empty, so it
     * is written.
     */
    public static void saveHttpBundleKey() {
        String out = getBundleInfoJson();
        if (!TextUtils.isEmpty(out)) {
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.putString("http_bundle_key", out);
            mmkv.apply();
            LogUtils.info("BundleInfo", "write bundle http param:" + out);
        } else {
            LogUtils.info("BundleInfo", "no bundle http param to write");
        }
    }
}
