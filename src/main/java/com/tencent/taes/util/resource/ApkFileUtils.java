/*
 * Turns asset paths into reads from the Resources handed in, putting relative paths under the
 * current channel folder and paths starting with '/' at the assets' root. readStream is the one
 * place that opens assets. readBytes, readString, copyFile and getProperty all build on it, so
 * each returns null or false when it fails. setResources must run before any read, or every read
 * fails that way. setAssetDir moves only the relative reads made after it.
 */
package com.tencent.taes.util.resource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.taes.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the assets of a resource APK: paths are taken under the current asset folder (the
 * channel's), and "build.properties" at the assets' root holds the APK's properties.
 */
public class ApkFileUtils {

    private static final String TAG = "ApkFileUtils";
    private static final String PROPERTIES_FILE = "build.properties";

    private final Context mContext;
    private final String mPackageName;
    /**
     * Null until setResources, and readStream checks it before every open.
     */
    private Resources mResources;
    private String mAssetDir = "";
    /**
     * Filled by the first getProperty and kept for the object's lifetime.
     */
    private Properties mProperties;

    public ApkFileUtils(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    public void setResources(Resources resources) {
        mResources = resources;
    }

    public String getAssetDir() {
        return mAssetDir;
    }

    public void setAssetDir(String assetDir) {
        mAssetDir = assetDir == null ? "" : assetDir;
    }

    private String fullPath(String path) {
        // With folder "car", "img/a.png" becomes "car/img/a.png"; with an empty folder the path is
        // used as given.
        return TextUtils.isEmpty(mAssetDir) ? path : mAssetDir + "/" + path;
    }

    /** The asset at the path, from the asset root when the path starts with '/'. */
    public InputStream readStream(String path) {
        if (mResources == null || path == null) {
            return null;
        }
        // "/apk_config.json" opens "apk_config.json" at the root and ignores the folder, while
        // "a.txt" goes through fullPath.
        String assetPath = path.startsWith("/") ? path.substring(1) : fullPath(path);
        try {
            return mResources.getAssets().open(assetPath);
        } catch (IOException e) {
            Log.i(TAG, "no asset " + assetPath + " in " + mPackageName);
            return null;
        }
    }

    public byte[] readBytes(String path) {
        // A null resource is allowed in try-with-resources and is not closed, so the null check
        // inside decides the result.
        try (InputStream in = readStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "read " + path + " failed: " + e.getMessage());
            return null;
        }
    }

    public String readString(String path) {
        byte[] bytes = readBytes(path);
        // Decodes as UTF-8, and keeps null as null so callers can tell a missing asset from an
        // empty one, which gives "".
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Copies the asset to a file; false when the asset is missing or cannot be written. */
    public boolean copyFile(String apkFilePath, String dstFilePath) {
        try (InputStream in = readStream(apkFilePath)) {
            if (in == null) {
                return false;
            }
            File dst = new File(dstFilePath);
            File parent = dst.getParentFile();
            // Missing parent directories are created first; if the file still cannot be opened,
            // the FileOutputStream throws an IOException and the method returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The output is closed before true is returned, so the file is fully written when the
            // caller sees success.
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + apkFilePath + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Synchronized so two first calls don't both load. The file is read on the first call only, so
     * setResources must come before it; otherwise the empty set is cached and every later call
     * returns defValue.
     */
    public synchronized String getProperty(String key, String defValue) {
        if (mProperties == null) {
            mProperties = new Properties();
            try (InputStream in = readStream("/" + PROPERTIES_FILE)) {
                if (in != null) {
                    mProperties.load(in);
                }
            } catch (IOException e) {
                Log.e(TAG, "read properties failed: " + e.getMessage());
            }
        }
        return mProperties.getProperty(key, defValue);
    }
}
