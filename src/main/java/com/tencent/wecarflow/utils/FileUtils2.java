/*
 * Every helper works on whole files in one call. Text passes through a single UTF-8 line reader,
 * byte copies and MD5 sums share the same 8 KB buffer loop, and writers create missing parent
 * folders first. Variants that return null or false log the failure under this class's tag, while
 * the throwing ones leave the IOException to the caller. No state is kept between calls.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the app's own files: reading and writing text and JSON, copying assets,
 * unzipping, MD5 sums, deleting trees, and the Android user id that the data-clearing commands
 * take.
 */
public class FileUtils2 {
    private static final String TAG = "FileUtils2";

    /** The largest power of two that brings both sides of the image to at most maxSize. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxSize) {
        int sampleSize = 1;
        // For a 4000x3000 image and maxSize 1000, a factor of 2 still leaves 2000 wide, so it
        // doubles to 4, where 1000 and 750 both pass.
        while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** The Android user the app runs as ("0" for the owner); the "pm clear --user" argument. */
    public static String getRootPath() {
        // Android gives each user a uid range of 100000, so the integer quotient is the user id:
        // uid 1010123 yields 10.
        return String.valueOf(android.os.Process.myUid() / 100000);
    }

    public static void writeString(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs' result is not checked, so a failure to create the folder shows up as the
        // IOException from opening the stream.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static <T> T readJson(File file, Class<T> clazz) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // Gson parses the whole text, read with line breaks kept; JSON that doesn't match the
            // class throws Gson's unchecked exception, not IOException.
            return new Gson().fromJson(readStream(in, true), clazz);
        }
    }

    /** Writes content into a new file named name in the app's cache folder; gives its path. */
    public static String saveToFile(String content, String name) throws IOException {
        // Always under getCacheDir, and an existing file of the same name is overwritten.
        File file = new File(ContextHolder2.getContext().getCacheDir(), name);
        writeString(file.getAbsolutePath(), content);
        return file.getAbsolutePath();
    }

    /** Like saveToFile, but gives null when the file can't be written. */
    public static String writeToFile(String content, String name) {
        try {
            return saveToFile(content, name);
        } catch (IOException e) {
            LogUtils.error(TAG, "writeToFile " + name + ": " + e);
            return null;
        }
    }

    public static String readFile(String path) {
        return readFile(path, true);
    }

    /** The file's text, or null when it can't be read; keepLineBreaks=false joins the lines. */
    public static String readFile(String path, boolean keepLineBreaks) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in, keepLineBreaks);
        } catch (IOException e) {
            LogUtils.error(TAG, "readFile " + path + ": " + e);
            return null;
        }
    }

    /**
     * Another name for readFile(path): the text with line breaks kept, or null.
     */
    public static String readFileAsString(String path) {
        return readFile(path, true);
    }

    public static String readFileToString(String path) {
        return readFile(path, true);
    }

    /**
     * readLine strips each line ending, so '\n' is put back only between lines: "a\r\nb\n" comes
     * out as "a\nb", and with keepLineBreaks false as "ab". The caller owns the stream and closes
     * it.
     */
    private static String readStream(InputStream in, boolean keepLineBreaks) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (keepLineBreaks && sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only folders recurse; a child that fails to go is
        // ignored, but it then keeps the folder itself from being deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    /** Empties the folder and keeps it. */
    public static void clearDir(String path) {
        // A missing path or a plain file lists as null, so nothing happens; the folder itself is
        // never removed.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * Copies the whole stream into target and replaces any earlier content; the caller still owns
     * the input stream and closes it.
     */
    public static void writeToFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    public static boolean copyAsset(Context context, String assetName, String targetPath) {
        try {
            copyAssetFile(context, assetName, targetPath);
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "copyAsset " + assetName + ": " + e);
            return false;
        }
    }

    public static void copyAssetFile(Context context, String assetName, String targetPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            writeToFile(in, new File(targetPath));
        }
    }

    /** Unzips into destDir; an entry that would land outside destDir fails the whole unzip. */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            // Canonical paths resolve '..' and links, and the trailing separator stops a sibling
            // such as dest2 from passing as inside dest.
            String destRoot = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // An entry like ../x resolves outside destRoot and ends the unzip with false;
                // entries written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        // copy reads zin only up to the end of the current entry, and closing os
                        // leaves the ZipInputStream open for getNextEntry.
                        copy(zin, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "unzip " + zipPath + ": " + e);
            return false;
        }
    }

    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return md5(in);
        } catch (Exception e) {
            LogUtils.error(TAG, "getFileMd5 " + path + ": " + e);
            return null;
        }
    }

    public static String getAssetMd5(String assetName) {
        try (InputStream in = ContextHolder2.getContext().getAssets().open(assetName)) {
            return md5(in);
        } catch (Exception e) {
            LogUtils.error(TAG, "getAssetMd5 " + assetName + ": " + e);
            return null;
        }
    }

    /**
     * Feeds the stream in 8 KB pieces, so a large file never sits in memory whole; the caller
     * closes the stream.
     */
    private static String md5(InputStream in) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x pads each byte to two hex digits and treats negative bytes as unsigned, giving
            // 32 lower-case characters for the 16-byte digest.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
