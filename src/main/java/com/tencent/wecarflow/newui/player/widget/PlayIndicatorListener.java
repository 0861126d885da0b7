package com.tencent.wecarflow.newui.player.widget;

/**
 * Callback for receive the user selects a new play line
 */
public interface PlayIndicatorListener {

    /**
     * call when user select a lyric line
     *
     * @param time   the time for the line which user selected
     * @param lyrics the lyrics for the line which user selected
     */
    void onLyricLineSelected(long time, String lyrics);
}
