// Stand-in for the ThumbPlayer SDK's player interface (com.tencent.thumbplayer): the members the
// app calls. TPPlayerFactory hands out a stand-in that plays through ExoPlayer.
package com.tencent.thumbplayer.api;

import android.view.Surface;

public interface ITPPlayer {
    void setDataSource(String url);

    void setVideoInfo(TPVideoInfo videoInfo);

    void setPlayerOptionalParam(TPOptionalParam param);

    void setSurface(Surface surface);

    void setAudioGainRatio(float ratio);

    void setPlaySpeedRatio(float ratio);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int positionMs, int mode);

    long getDurationMs();

    long getCurrentPositionMs();

    long getPlayableDurationMs();

    int getVideoWidth();

    int getVideoHeight();

    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnAudioProcessFrameOutputListener(ITPPlayerListener.IOnAudioProcessFrameOutputListener listener);
}
