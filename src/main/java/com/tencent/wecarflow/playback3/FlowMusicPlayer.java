/*
 * Process-wide music player front that holds at most one PlayerManager at a time and forwards
 * playback, volume, speed and position calls to it. playWithSeek rewrites the url through
 * CDNManager, stops and releases any current player, then builds and starts a new PlayerManager.
 * Every other call does nothing, or returns a default, when no player exists. A separate paused
 * flag is kept by hand: play, seekTo and a successful playWithSeek clear it, and pause, stop and
 * stopAndRelease set it, whatever the underlying player reports.
 */
package com.tencent.wecarflow.playback3;

import android.text.TextUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 提供给音乐播放时的player
 */
public class FlowMusicPlayer {
    private static final String TAG = "FlowMusicPlayer";
    private PlayerManager player;
    private PlayerCallback2 playerListener;

    /**
     * Set only through updatePlayFlag and tracks the last requested state, so it can be false
     * while isPlaying also returns false, for example right after seekTo with no player.
     */
    private boolean paused;

    /**
     * Holder idiom: the instance is created when this holder class is first loaded on the first
     * getInstance call, and JVM class initialization runs that creation once.
     */
    private static class SingletonHolder {
        private static FlowMusicPlayer instance = new FlowMusicPlayer();
    }

    public static FlowMusicPlayer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 手动更新播放标识
     *
     * @param play 是否开始播放
     */
    private void updatePlayFlag(boolean play) {
        LogUtils.warn(TAG, "play flag: " + play);
        paused = !play;
    }

    public void decreaseVolume() {
        LogUtils.warn(TAG, "decreaseVolume ");
        if (player != null) {
            player.decreaseVolume();
        }
    }

    /**
     * With no player, this and the getters below return neutral defaults: position and duration 0,
     * speed ratio 1.0, not playing.
     */
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public float getPlaySpeedRatio() {
        if (player != null) {
            return player.getPlaySpeedRatio();
        }
        return 1.0f;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public void pause() {
        LogUtils.warn(TAG, "pause");
        if (player != null) {
            player.pause();
        }
        updatePlayFlag(false);
    }

    public void play() {
        LogUtils.warn(TAG, "play");
        if (player != null) {
            player.start();
        }
        updatePlayFlag(true);
    }

    public void play(String url, PlayerCallback2 callback, String type) {
        // A seek position of -1 means no seek, because PlayerManager only seeks for positions
        // above zero.
        playWithSeek(url, callback, -1, type);
    }

    public void playWithSeek(String url, PlayerCallback2 callback, long seekPosition, String type) {
        LogUtils.warn(TAG, "old play url: " + url);
        String finalUrl = CDNManager.getInstance().createNewUrl(url);
        LogUtils.warn(TAG, "play with seek url: " + finalUrl + ", seekPosition: " + seekPosition);
        // Stops and releases the old player first so two players never run together; on an empty
        // url this leaves no player in place.
        stop();
        if (TextUtils.isEmpty(finalUrl)) {
            LogUtils.warn(TAG, "url can not be null");
        } else {
            // 如果有注册单独的播放监听，使用该监听
            PlayerCallback2 playCallback = (playerListener == null ? callback : playerListener);
            // The engine PlayerManager picks depends on the config's isAudioUseThumb flag and on
            // the type string.
            player = new PlayerManager(finalUrl,
                    MusicConfigManager.getInstance().getMusicStatusConfigBean().isAudioUseThumb(),
                    seekPosition,
                    playCallback, type);
            player.start();
            resumeVolume();
            updatePlayFlag(true);
        }
    }

    public void setAudioAttributes() {
        if (player != null) {
            player.setAudioAttributes();
        } else {
            LogUtils.warn(TAG, "setAudioAttributes null player");
        }
    }

    public void resumeVolume() {
        if (player != null) {
            player.resumeVolume();
        }
    }

    public void seekTo(long ms) {
        LogUtils.warn(TAG, "seekTo position: " + ms);
        if (player != null) {
            player.seekTo(ms);
        }
        // The flag is cleared even when there is no player, so isPaused reports false after a seek
        // on a stopped player.
        updatePlayFlag(true);
    }

    public void setPlaySpeedRatio(float speed) {
        LogUtils.warn(TAG, "setPlaySpeedRatio:" + speed);
        if (player != null) {
            player.setPlaySpeedRatio(speed);
        }
    }

    public void setVolume(float v) {
        if (player != null) {
            player.setVolume(v);
        }
    }

    public void stop() {
        LogUtils.warn(TAG, "stop");
        if (player != null) {
            player.stop();
            // The released player is dropped here, like stopAndRelease does.
            player.release();
            player = null;
        }
        updatePlayFlag(false);
    }

    public void stopAndRelease() {
        LogUtils.warn(TAG, "stopAndReleaseInThread");
        if (player != null) {
            // Unlike stop, this may run the actual stop and release on a pool thread, depending on
            // which engine PlayerManager chose; the reference is dropped at once either way.
            player.releaseAsync();
            player = null;
        }
        updatePlayFlag(false);
    }

    private FlowMusicPlayer() {
    }
}
