/*
 * Two file helpers: a recursive delete, and a copy that overwrites any file of the same name in
 * the target folder.
 */
package com.tencent.wecarbase.taifeedback.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers of the feedback module.
 */
public class FileUtils {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, so the recursion stops
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Only the top-level result is returned; a child that stayed behind leaves the folder
        // non-empty, and then this is false.
        return file.delete();
    }

    /** Copies a file into a folder under its own name; false when it cannot. */
    public static boolean copyInto(File file, File dir) {
        if (!file.isFile()) {
            return false;
        }
        try {
            // A missing target folder raises IOException and so gives false.
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
