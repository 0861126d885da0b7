package com.tencent.wecarflow.speech.interfaces;

/**
 * Screen-overlay state the speech engine queries; every method returns an int code.
 */
public interface VisionControlListener {

    int toggleVision(boolean display);

    int queryViewState(String viewID);

    /** Clicks the view with this id: the same call as queryViewState, under the accessibility name. */
    default int performClick(String viewID) {
        return queryViewState(viewID);
    }

    int getBubbleStyle(int state);

    int getVisionState();

    /**
     * Position depends on both level and type.
     */
    int getViewPosition(int level, int type);

    int getVisionMode();
}
