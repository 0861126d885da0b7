/*
 * Two no-argument callbacks, one for play and one for pause.
 */
package com.tencent.wecarflow.newui.widget;

public interface PlaybackListener {

    void onPlay();

    void onPause();
}
