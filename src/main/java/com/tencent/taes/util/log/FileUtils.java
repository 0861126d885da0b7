/*
 * Walks a log folder tree depth-first and deletes files whose last change is at least the given
 * age, keeping every folder.
 */
package com.tencent.taes.util.log;

import java.io.File;

/** Log file housekeeping. */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the files under the folder (and its sub-folders) last changed more than ms ago;
     * with 0 every file goes. Folders themselves stay.
     */
    public static void clearExpiredTimeFile(String dirPath, long ms) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles is null for a missing path, a plain file or an unreadable folder, which ends
        // this branch quietly.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isDirectory()) {
                clearExpiredTimeFile(file.getAbsolutePath(), ms);
            } else if (now - file.lastModified() >= ms) {
                file.delete();
            }
        }
    }
}
