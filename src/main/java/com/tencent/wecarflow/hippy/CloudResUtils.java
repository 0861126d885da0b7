/*
 * Manages the hippy_runtime folder under the app's files directory, where hot bundles are unpacked
 * into one sub-folder each. A bundle there is considered launchable only when its bundle.cfg
 * parses as JSON with a non-empty "version". unzipBundle fills the folder from a zip stream, and
 * rollback deletes the whole folder and its contents. scheduleUpdate only triggers the cloud
 * upgrade; it writes nothing here itself.
 */
package com.tencent.wecarflow.hippy;

import android.text.TextUtils;

import com.tencent.taes.cloudres.CloudResManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The hot-updated JS bundles: the folder they are unpacked into (one sub-folder per bundle, each
 * with a bundle.cfg naming its version), the check that a bundle there may be launched, and the
 * rollback to the bundles packed in the app when one fails.
 */
public class CloudResUtils {
    private static final String TAG = "CloudResUtils";
    private static final String RUNTIME_DIR = "hippy_runtime";

    /** The folder of the hot bundles, ending with a separator. */
    public static String getRuntimeDir() {
        File dir = new File(ContextHolder2.getContext().getFilesDir(), RUNTIME_DIR);
        return dir.getAbsolutePath() + File.separator;
    }

    /** A hot bundle may be launched when its folder holds a bundle.cfg that names a version. */
    public static boolean checkLaunchBundle(String bundleName, String runtimePath) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(runtimePath)) {
            return false;
        }
        // runtimePath must already end with a separator, as getRuntimeDir's result does, or the
        // bundle name is glued onto the folder name.
        String cfgPath = runtimePath + bundleName + File.separator + "bundle.cfg";
        if (!new File(cfgPath).isFile()) {
            return false;
        }
        try {
            // optString gives "" for a missing key, so a cfg without "version" fails the check
            // below. Any exception from reading or parsing lands in the catch and also yields
            // false.
            String version = new JSONObject(FileUtils2.readFile(cfgPath, false)).optString("version");
            return !TextUtils.isEmpty(version);
        } catch (Throwable e) {
            LogUtils.error(TAG, "bundle cfg error:" + e.getMessage());
            return false;
        }
    }

    /** Drops the hot bundles, so the pages fall back to the bundles in the app's assets. */
    public static void rollback() {
        LogUtils.info(TAG, "rollback hot bundles");
        // deleteAll removes the runtime folder itself as well as everything in it.
        deleteAll(new File(getRuntimeDir()));
    }

    /** Asks the cloud resource service for newer resources. */
    public static void scheduleUpdate() {
        CloudResManager.getInstance().startUpgradeImmediately();
    }

    /** Unpacks a bundle zip into the given folder; false when it can't be read or written. */
    public static boolean unzipBundle(InputStream in, String destDir) {
        File root = new File(destDir);
        // Closing the ZipInputStream when the block ends also closes the caller's stream.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            String rootPath = root.getCanonicalPath();
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                String outPath = out.getCanonicalPath();
                // Canonical paths resolve ".." parts, so an entry such as "../x" that would land
                // outside destDir aborts the whole unpack with false. Files written before that
                // entry stay on disk.
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("entry outside folder:" + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    // Entries may arrive without a preceding directory entry, so parent folders
                    // are created on demand.
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, which ends this loop. The
                    // 8192-byte buffer is reused for every entry.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "unzip failed:" + e.getMessage());
            return false;
        }
    }

    /**
     * Children are deleted first, because File.delete does not remove a non-empty directory. The
     * return values are not checked.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
