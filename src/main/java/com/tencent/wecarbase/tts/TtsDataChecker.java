/*
 * Fails on the first path that is missing, is not a folder or is empty; a null or empty list
 * counts as no data.
 */
package com.tencent.wecarbase.tts;

import java.io.File;

/**
 * Tells whether TTS data is present: every given folder exists and holds at least one file.
 */
public final class TtsDataChecker {

    private TtsDataChecker() {
    }

    public static boolean exists(String... dirs) {
        if (dirs == null || dirs.length == 0) {
            return false;
        }
        for (String dir : dirs) {
            File folder = new File(dir);
            String[] children = folder.list();
            // A subfolder alone counts as content, because list() returns folder names as well as
            // file names.
            if (!folder.isDirectory() || children == null || children.length == 0) {
                return false;
            }
        }
        return true;
    }
}
