package com.tencent.wecarflow.speech.interfaces;

/**
 * Screen-overlay state the speech engine queries; every method returns an int code.
 */
public interface VisionControlListener {

    int toggleVision(boolean display);

    int performClick(String viewID);

    int selectTab(int position);

    int showPreviousListPage();

    /**
     * The target is the number in the listChoose action and the index the number after it, or -1
     * when the action has none.
     */
    int clickListItem(int target, int index);

    int showNextListPage();
}
