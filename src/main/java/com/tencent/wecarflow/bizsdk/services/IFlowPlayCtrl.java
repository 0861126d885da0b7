/*
 * Declares the player control API: transport commands, seeking, play mode and quality selection,
 * speed, tone and volume adjustment, audio focus and status queries. Playback events go to an
 * IFlowPlayStatusListener and tone changes go to an IFlowToneChangeListener, each with its own
 * register and unregister pair.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.taes.base.api.INoProguard;

public interface IFlowPlayCtrl extends INoProguard {

    void play();

    void pause();

    void stop();

    void next();

    void pre();

    /**
     * By their parameter names, fastForward and fastRewind take a duration, seekTo an absolute
     * position and seekBy a signed delta, all in milliseconds.
     */
    void fastForward(long timeMillis);

    void fastRewind(long timeMillis);

    void seekTo(long newPositionMillis);

    void seekBy(long deltaMillis);

    void resumePlayStatus(int isColdStart, IResumePlayCallBack callBack);

    void switchPlayMode();

    PlayMode getPlayMode();

    void setPlayMode(PlayMode playMode);

    Quality getCurrentQuality();

    /**
     * Unlike setPlayMode, this setter returns a boolean.
     */
    boolean setQuality(Quality quality);

    void registerListener(IFlowPlayStatusListener listener);

    void unregisterListener(IFlowPlayStatusListener listener);

    void clearMusicCache();

    boolean isPlaying();

    boolean isPausing();

    boolean isBuffering();

    void decreaseVolume();

    void resumeVolume();

    void setPlaySpeedRatio(float ratio);

    float getPlaySpeedRatio();

    long getPlaybackProgress();

    long getDuration();

    void setSeeking(boolean seeking);

    void setTone(String tone);

    /**
     * 获取Tone的值
     */
    String getTone();

    void registerToneListener(IFlowToneChangeListener listener);

    void unregisterToneListener(IFlowToneChangeListener listener);

    int getAudioFocus();

    boolean hasAudioFocus();

    void requestAudioFocus();

    interface IFlowToneChangeListener {
        void onToneChange(String tone);
    }

    interface IFlowPlayStatusListener {
        void onCompletion();

        void onError(int code, String msg);

        void onPlay(boolean playWhenReady);

        void onStop();

        /**
         * Position and duration arrive as longs, matching the return types of getPlaybackProgress
         * and getDuration.
         */
        void onProgressUpdate(long position, long duration);

        void onBufferingStart();

        void onBufferingEnd();

        void onBufferingEvent(int percent);

        void onAudioSessionId(int id);
    }

    /**
     * Each constant carries an explicit value from getValue. It equals the ordinal here but does
     * not depend on it, so reordering the constants changes ordinal() and leaves getValue() as it
     * is.
     */
    enum Quality {
        STANDARD(0),
        HQ(1),
        SQ(2),
        FQ(3);
        private final int value;

        Quality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Follows the same pattern: SEQUENTIAL, SINGLE and RANDOM map to 0, 1 and 2 through getValue.
     */
    enum PlayMode {
        SEQUENTIAL(0),
        SINGLE(1),
        RANDOM(2);
        private final int value;

        PlayMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
