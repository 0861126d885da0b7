/*
 * Eagerly created singleton whose synchronized methods update three small state holders and a
 * shared PlayStateInfo, then broadcast a run-state intent so listeners can re-read them through
 * the getters. report changes the state strings; reportPlayState and setVideoPlaying change the
 * audio and video flags, from which activeState is recomputed.
 */
package com.tencent.wecarflow.report;

import android.content.Context;
import android.content.Intent;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * Records how the app runs and leaves: the state the UI last reported ("fg", "bg", "noExists"),
 * the state this process was launched into, and whether audio or video is playing.
 */
public class ExitReporter {
    private static final String TAG = "ExitReporter";
    private static final ExitReporter INSTANCE = new ExitReporter();

    /** The current foreground state. */
    public static class AppState {
        public String state = "noExists";
    }

    /** How this process was first brought up: the first state reported, null before that. */
    public static class LaunchInfo {
        public String from;
    }

    /** The last state reported, "none" while nothing was reported yet. */
    public static class ExitInfo {
        public String type = "none";
    }

    private final PlayStateInfo playStateInfo = new PlayStateInfo();
    private final AppState appState = new AppState();
    private final LaunchInfo launchInfo = new LaunchInfo();
    private final ExitInfo exitInfo = new ExitInfo();
    private boolean audioPlaying;
    private boolean videoPlaying;

    public static ExitReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(Context context, String state) {
        LogUtils.info(TAG, "report state: " + state + " (was " + appState.state + ")");
        // Only the first report fills from; later ones leave it, so a launch into "bg" stays
        // recorded after a move to "fg".
        if (launchInfo.from == null) {
            launchInfo.from = state;
        }
        appState.state = state;
        playStateInfo.state = state;
        exitInfo.type = state;
        // A null context skips the broadcast while the fields above are still updated.
        sendRunState(context, 2);
    }

    public synchronized void reportPlayState(Context context, boolean playing) {
        audioPlaying = playing;
        updateActive();
        sendRunState(context, 1);
    }

    public synchronized void setVideoPlaying(Context context, boolean playing) {
        videoPlaying = playing;
        updateActive();
        sendRunState(context, 1);
    }

    /** Tells the app's listeners (main screen, launcher-widget service) of a change: source 1 play state, 2 run state. */
    private static void sendRunState(Context context, int source) {
        if (context != null) {
            context.sendBroadcast(new Intent("com.tencent.wecarflow.action.runstate").putExtra("source", source));
        }
    }

    private void updateActive() {
        // Either flag keeps it "1": audio true and video false gives "1", and turning audio off
        // then gives "0" only if video is also off.
        playStateInfo.activeState = audioPlaying || videoPlaying ? "1" : "0";
    }

    /**
     * Getters return the live shared objects rather than copies, and read them without taking the
     * lock.
     */
    public PlayStateInfo getPlayStateInfo() {
        return playStateInfo;
    }

    public AppState getAppState() {
        return appState;
    }

    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    public ExitInfo getExitInfo() {
        return exitInfo;
    }
}
