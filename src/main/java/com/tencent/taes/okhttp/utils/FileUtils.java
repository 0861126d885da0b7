/*
 * Provides two static helpers: one writes a UTF-8 text file, creating its folders first; the other
 * deletes a file or a whole folder tree depth-first.
 */
package com.tencent.taes.okhttp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** File helpers of the HTTP library: write a text file, delete a file or folder. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Creates the file (and its folders) and writes the text into it, replacing what was there. */
    public static void createFileAndWriteFileData(String path, String data) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored; if the folders could not be made, the
            // FileOutputStream below throws FileNotFoundException, an IOException.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            // Opening with append false truncates the file; null data leaves an empty file.
            out.write(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean delete(File file) {
        // A null or missing file returns false and deletes nothing.
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles can return null on an I/O error; that is treated as having no children.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children's results are ignored; the method's answer is only whether the folder
                // itself was removed, which fails if any child remained.
                delete(child);
            }
        }
        return file.delete();
    }
}
