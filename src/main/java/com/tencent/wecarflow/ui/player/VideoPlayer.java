/*
 * An implementation owns both the playback engine, exposed by getPlayer, and the view from
 * createView; the screen drives it only through these calls.
 */
package com.tencent.wecarflow.ui.player;

import android.content.Context;
import android.view.View;

import com.tencent.wecarflow.media.player.MediaPlayerApi;

/**
 * The video player the video play screen drives (PlayerPresenter is the one in the app).
 */
public interface VideoPlayer {
    boolean requestAudioFocus();

    View createView(Context context);

    void resumeVolume();

    void playUri(String uri);

    void decreaseVolume();

    MediaPlayerApi getPlayer();

    long getCurrentPosition();

    long getDuration();

    int getVideoHeight();

    int getVideoWidth();

    boolean isPlaying();

    void pause();

    void release();

    void resume();

    /**
     * Takes sec as an int, while position and duration come back as long.
     */
    void seekTo(int sec);

    void stop();
}
