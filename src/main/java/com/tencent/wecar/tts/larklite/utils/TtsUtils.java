/*
 * Both helpers build <filesDir>/<name>/<package>/ in the app's private files directory and return
 * the absolute path with a trailing separator, so a file name can be appended directly. Example:
 * filesDir F and package P give "F/larklite/P/". The directories are not created here.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the offline TTS data: the data the synthesizer loads lives in
 * files/larklite/&lt;package&gt;/, an OTA update is unpacked in files/larklite_ota/&lt;package&gt;/ first.
 */
public final class TtsUtils {
    private static final String TTS_DIR = "larklite";
    private static final String TTS_OTA_DIR = "larklite_ota";

    private TtsUtils() {
    }

    public static String getTtsDirWithPackage(Context context) {
        return dir(context, TTS_DIR);
    }

    public static String getTtsOtaDestDirWithPackage(Context context) {
        return dir(context, TTS_OTA_DIR);
    }

    private static String dir(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), name), context.getPackageName());
        return dir.getAbsolutePath() + File.separator;
    }
}
