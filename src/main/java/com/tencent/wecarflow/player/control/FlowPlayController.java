/*
 * Lazily created singleton holding one volatile flag that setPlayStarted writes and isPlayStarted
 * reads from any thread; resumePlay clears that flag and then drives the shared PlayController to
 * reset its play info and play.
 */
package com.tencent.wecarflow.player.control;

import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * The app side's view of the out-of-process player (PlayServiceControl): remembers whether the
 * service reported a started playback, and starts the current item again when the service comes
 * back after its process died while playing.
 */
public class FlowPlayController {
    private static final String TAG = "FlowPlayController";
    private volatile boolean playStarted;

    /**
     * Holder is loaded on the first getInstance call, and the JVM's class initialisation creates
     * the instance exactly once across threads without locking.
     */
    private static class Holder {
        private static final FlowPlayController INSTANCE = new FlowPlayController();
    }

    public static FlowPlayController getInstance() {
        return Holder.INSTANCE;
    }

    private FlowPlayController() {
    }

    public void setPlayStarted(boolean started) {
        this.playStarted = started;
    }

    public boolean isPlayStarted() {
        return playStarted;
    }

    /**
     * The new service holds no media, so the current item is loaded into it again and played.
     */
    public void resumePlay() {
        LogUtils.info(TAG, "resumePlay");
        // The flag is cleared before playback restarts, so it reads true again only after a later
        // setPlayStarted(true).
        playStarted = false;
        PlayController.getInstance().resetPlayInfoInit();
        PlayController.getInstance().play();
    }
}
