/*
 * Constants for the sdcard and system folders that the TTS code searches. The SDK's own folders
 * are built from ROOT_DIR, so changing ROOT_DIR moves TTS_DIR and DEFAULT_TTS_RES_DIR with it,
 * while the speech app and system folders stay fixed.
 */
package com.tencent.wecarbase;

/**
 * Folders the SDK's TTS looks in for its engine and voice data, most specific first.
 */
public final class WeCarPaths {
    /** The SDK's own folder on the sdcard. */
    public static final String ROOT_DIR = "/sdcard/tencent/wecarbase/";
    /** The iFlytek engine's working folder. */
    public static final String TTS_DIR = ROOT_DIR + "tts/";
    /** Engine data shipped with the speech app. */
    public static final String TTS_ENGINE_RES_DIR = "/sdcard/tencent/wecarspeech/tts/engine/";
    /** Voice data shipped with the speech app. */
    public static final String TTS_SPEECH_RES_DIR = "/sdcard/tencent/wecarspeech/tts/speech/";
    /** Voice data the SDK installs itself. */
    public static final String DEFAULT_TTS_RES_DIR = TTS_DIR + "res/";
    /** Voice data of a standard system image. */
    public static final String STANDARD_TTS_RES_DIR = "/system/tts/res/";
    /** Voice data of the Huayang head unit. */
    public static final String HUAYANG_TTS_RES_DIR = "/system/huayang/tts/";

    /**
     * The private constructor stops instances; the class holds constants only.
     */
    private WeCarPaths() {
    }
}
