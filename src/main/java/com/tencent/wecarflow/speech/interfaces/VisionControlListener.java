package com.tencent.wecarflow.speech.interfaces;

/**
 * Screen commands the speech engine hands on (show or hide the vision bubble, click a view, select
 * a tab, choose a list item, turn the list page); every method returns an int code.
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
