/*
 * Callback interface whose single method signals only that the mode changed.
 */
package com.tencent.wecarflow.control;

/**
 * Told by GlobalControlManager after the play mode (sequential, repeat, shuffle) was switched; the
 * new mode is read back from the player.
 */
public interface PlayModeListener {
    void onModeChanged();
}
