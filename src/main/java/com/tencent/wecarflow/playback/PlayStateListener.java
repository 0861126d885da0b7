package com.tencent.wecarflow.playback;

/**
 * 播放状态监听器
 */
public interface PlayStateListener {

    //开始播放
    void onStart();

    //暂停播放
    void onPause();

    //停止播放
    void onStop();
}
