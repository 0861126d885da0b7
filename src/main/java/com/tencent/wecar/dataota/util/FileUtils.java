/*
 * Copies files, folder trees and asset trees onto the file system, and deletes trees. Each step
 * reports failure through its boolean result and the log. Folder copies recurse through the same
 * helpers, and every byte copy ends in write, which streams into a new or truncated destination
 * file.
 */
package com.tencent.wecar.dataota.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the data OTA: copy files, folders and assets, delete recursively. Each returns
 * false (and logs) instead of throwing.
 */
public final class FileUtils {
    private static final String TAG = "DataOtaFileUtils";

    private FileUtils() {
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || !src.isFile()) {
            Log.e(TAG, "copyFile: no source " + src);
            return false;
        }
        File parent = dest.getParentFile();
        // The result of mkdirs is not checked; if it fails, opening the destination throws and the
        // copy returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src)) {
            return write(in, dest);
        } catch (IOException e) {
            Log.e(TAG, "copyFile", e);
            return false;
        }
    }

    /**
     * Copies the content of the folder {@code srcPath} into the folder {@code destPath}.
     */
    public static boolean copyDirectiory(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isDirectory()) {
            Log.e(TAG, "copyDirectiory: no folder " + srcPath);
            return false;
        }
        File dest = new File(destPath);
        // An existing destination folder is reused, so files already there that the source lacks
        // are kept.
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        File[] children = src.listFiles();
        // listFiles gives null on an I/O error, and that case is reported here as success with
        // nothing copied.
        if (children == null) {
            return true;
        }
        for (File child : children) {
            File target = new File(dest, child.getName());
            boolean ok = child.isDirectory()
                    ? copyDirectiory(child.getAbsolutePath(), target.getAbsolutePath())
                    : copyFile(child, target);
            // The first failing child stops the copy, and whatever was copied before it stays in
            // place.
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies one asset file to the file {@code destPath}.
     */
    public static boolean copyAssetsFile(Context context, String assetPath, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            return write(in, dest);
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsFile " + assetPath, e);
            return false;
        }
    }

    /**
     * Copies an asset folder (or a single asset file) into the folder {@code destPath}.
     */
    public static boolean copyFilesFromAssets(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetPath);
            // An asset file lists no children, so the path is copied as one file, named after its
            // last segment, into destPath. For example, "cfg/a.json" with destPath "/x" writes
            // "/x/a.json".
            if (names == null || names.length == 0) {
                String name = new File(assetPath).getName();
                return copyAssetsFile(context, assetPath, new File(destPath, name).getAbsolutePath());
            }
            File dest = new File(destPath);
            if (!dest.exists() && !dest.mkdirs()) {
                return false;
            }
            for (String name : names) {
                // An empty assetPath means the asset root, so its children are named without a
                // leading slash.
                String child = assetPath.isEmpty() ? name : assetPath + "/" + name;
                String[] grand = assets.list(child);
                boolean ok = grand != null && grand.length > 0
                        ? copyFilesFromAssets(context, child, new File(dest, name).getAbsolutePath())
                        : copyAssetsFile(context, child, new File(dest, name).getAbsolutePath());
                if (!ok) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFilesFromAssets " + assetPath, e);
            return false;
        }
    }

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        // A missing file returns false, so deleting an absent path is reported as failure.
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because a folder must be empty to be removed. Their results
        // are ignored, but a leftover child makes the final delete return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static boolean write(InputStream in, File dest) throws IOException {
        // FileOutputStream truncates an existing file; the caller closes the input stream, and
        // this method closes only the output.
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return true;
    }
}
