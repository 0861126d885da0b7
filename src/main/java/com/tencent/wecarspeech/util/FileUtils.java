/*
 * Reads and writes whole files as bytes. Failures are logged, and the caller gets null or false
 * instead of an exception.
 */
package com.tencent.wecarspeech.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The whole file, or null when it is missing or unreadable.
     */
    public static byte[] fastReadBytes(File file) {
        // A missing path or a directory gives null without trying to read it.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            LogUtils.e("FileUtils", "fastReadBytes " + file, e);
            return null;
        }
    }

    /**
     * Writes the bytes over the file, making its folder first; false on failure.
     */
    public static boolean fastSave(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A folder that does not exist and cannot be created makes the save fail before any file
        // is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates an existing file, so the new bytes replace it entirely. The
        // try block closes the stream on every path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "fastSave " + path, e);
            return false;
        }
    }
}
