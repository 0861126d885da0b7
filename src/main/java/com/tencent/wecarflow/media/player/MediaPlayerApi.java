/*
 * Declares what a media player must offer: make a View to render into, load a URL, start, pause,
 * stop and seek, change speed and volume, report position, duration and video size, and deliver
 * events to one PlayerCallback2.
 */
package com.tencent.wecarflow.media.player;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public interface MediaPlayerApi {
    void setVolume(float volume);

    View createView(@NonNull Context context);

    void release();

    void pause();

    void start();

    void stop();

    boolean isPlaying();

    void setAudioAttributes();

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    void setDataSource(String url);

    void seekTo(long timeMs);

    float getPlaySpeedRatio();

    void setPlaySpeedRatio(float speedRatio);

    void setCallback(PlayerCallback2 callback2);

    void decreaseVolume();

    void resumeVolume();
}
