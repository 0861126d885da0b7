// Stand-in for the QAPM performance-monitor SDK (com.tencent.qapmsdk.QAPM): the mode bits and
// settings the app uses. Properties are taken; no scene is measured and nothing is sent.
package com.tencent.qapmsdk;

public class QAPM {
    public static final int ModeLooper = 1;
    public static final int ModeDropFrame = 1 << 1;
    public static final int ModeCrash = 1 << 2;
    public static final int ModeANR = 1 << 3;
    public static final int ModeHTTP = 1 << 4;
    public static final int ModeLeakInspector = 1 << 5;
    public static final int ModeWebView = 1 << 6;
    public static final int ModeJsError = 1 << 7;
    public static final int ModeDBIO = 1 << 8;
    public static final int ModeResource = 1 << 9;

    public static final int LevelDebug = 4;

    public static boolean setProperty(int key, Object value) {
        return value != null;
    }

    public static boolean beginScene(String sceneName, int mode) {
        return false;
    }

    public static boolean endScene(String sceneName, int mode) {
        return false;
    }
}
