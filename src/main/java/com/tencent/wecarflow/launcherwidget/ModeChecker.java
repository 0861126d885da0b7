/*
 * Static checks keyed on the play type int.
 */
package com.tencent.wecarflow.launcherwidget;

/**
 * Which play modes a play type (GlobalControlManager.getCurrentPlayType: 0 audio, 1 broadcast,
 * 7 other content) can switch to. Only audio lists switch; a live broadcast and other content keep
 * their order.
 */
public final class ModeChecker {
    private ModeChecker() {
    }

    public static boolean supportsSequential(int playType) {
        // All three checks share this rule: true only for 0, so 1, 7 or any other value gives
        // false.
        return playType == 0;
    }

    public static boolean supportsRepeat(int playType) {
        return playType == 0;
    }

    public static boolean supportsShuffle(int playType) {
        return playType == 0;
    }
}
