/*
 * Keeps a process-wide set of currently held key codes, filled by markKeyPressed and emptied by
 * releaseKey.
 */
package com.tencent.wecarflow.utils;

import java.util.HashMap;

public class PressedKeyTracker {

    /**
     * Only the keys matter; pressing the same code again overwrites its entry, so the count is of
     * distinct keys.
     */
    private static final HashMap<Integer, Boolean> pressedKeys = new HashMap<>();

    public static void markKeyPressed(int keycode) {
        pressedKeys.put(keycode, true);
    }

    // 有按键按下，且其中不含以下几个按键码
    public static boolean isPlaybackKeyActive() {
        // For example, with {85} held this returns true, and with {85, 110} or nothing held it
        // returns false.
        int pressedKeyCount = getPressedKeyCount();
        return pressedKeyCount > 0
                && !pressedKeys.containsKey(102)
                && !pressedKeys.containsKey(110)
                && !pressedKeys.containsKey(112)
                && !pressedKeys.containsKey(109)
                && !pressedKeys.containsKey(107);
    }

    public static void releaseKey(int keyCode) {
        pressedKeys.remove(keyCode);
    }

    public static int getPressedKeyCount() {
        return pressedKeys.keySet().size();
    }
}
