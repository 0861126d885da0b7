package com.tencent.wecarflow.speech.interfaces;

/**
 * Screen-overlay state the speech engine queries; every method returns an int code.
 */
public interface VisionControlListener {

    int toggleVision(boolean display);

    int performClick(String viewID);

    int getBubbleStyle(int state);

    int showPreviousListPage();

    /**
     * Position depends on both level and type.
     */
    int getViewPosition(int level, int type);

    int showNextListPage();
}
