package com.tencent.wecarflow.utils;

import android.content.Context;

/**
 * The older pages' names for the page and service starts of {@link ActivityUtils}.
 */
public class BindRequestLauncher {
    public static void openLoginPage(Context context) {
        ActivityUtils.startLoginActivity(context);
    }

    public static void openBindPage(Context context) {
        ActivityUtils.openServiceBindingSetting(context);
    }

    public static void openSoundEffectPage(Context context) {
        ActivityUtils.openGalaxySoundPage(context);
    }

    /** The player's sound effect entry: opens the sound effect page. */
    public static void launch(Context context) {
        openSoundEffectPage(context);
    }

    public static void startSearch(Context context, long taskId, String semantic, int where) {
        ActivityUtils.startSearchService(context, taskId, semantic, where);
    }

    public static void startFavorPlay(Context context, long taskId, String semantic, int where) {
        ActivityUtils.startPlayFavorService(context, taskId, semantic, where);
    }

    public static void startRequest(Context context, long taskId, String semantic, int where) {
        ActivityUtils.launchMainWithTask(context, taskId, semantic, where);
    }

    /** The user page tells whether it is in front. */
    public static void setForeground(boolean foreground) {
        ActivityUtils.setUserActivityResumed(foreground);
    }
}
