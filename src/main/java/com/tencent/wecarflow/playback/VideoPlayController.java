/*
 * Connects playback commands to a single registered video player and passes player events on to
 * state listeners, all through a lazily created singleton. The player side registers a
 * VideoPlayResponseListener to receive stop, play, pause, next, seek and close commands. It
 * reports back through setCurrentVideo, setPlayState and the notify methods, which call every
 * registered VideoPlayStateListener in order. playState is the shared source for "video playing"
 * checks and is mirrored to ExitReporter whenever it is set.
 */
package com.tencent.wecarflow.playback;

import android.util.Log;

import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频播放控制器
 */
public class VideoPlayController {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile VideoPlayController INSTANCE = null;

    /**
     * Copy-on-write, so notify loops iterate over a snapshot and listeners can add or remove
     * themselves during a callback.
     */
    private final List<VideoPlayStateListener> stateListeners = new CopyOnWriteArrayList<>();

    private VideoPlayController() {

    }

    public interface VideoPlayStateListener {

        /**
         * 播放错误回调
         */
        void onError(int errorCode, String errorStr);

        /**
         * 播放结束回调
         */
        void onStop();

        /**
         * 播放资源发生变化
         */
        void onVideoChanged(VideoBean videoBean);

        /**
         * 播放开始回调
         */
        void onStart();

        /**
         * 播放暂停回调
         */
        void onPause();

        /**
         * 播放继续事件回调
         */
        void onResume();
    }

    private VideoBean currentVideo; //当前正在播放的项目
    private boolean active;
    private boolean prepared;
    /**
     * -1 means no video is active; 1 means playing. isVideoPlaying treats any value other than -1
     * as active.
     */
    private int playState = -1;

    public static VideoPlayController getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoPlayController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoPlayController();
                }
            }
        }

        return INSTANCE;
    }

    private VideoPlayResponseListener responseListener;

    /**
     * Null is ignored. There is no duplicate check, so a listener added twice is called twice per
     * event.
     */
    public void addStateListener(VideoPlayStateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    /**
     * 视频播放器接口
     */
    public interface VideoPlayResponseListener {
        /**
         * 暂停播放
         */
        int pause();

        /**
         * 继续（开始）播放
         */
        int play();

        /**
         * 下一个
         */
        int next();

        /**
         * 停止播放
         */
        int stop();

        void closeVideoPlayer();

        int seek(int time);
    }

    /**
     * 停止播放
     */
    public int stopVideo() {
        // Each command returns -1 when no player is registered, and otherwise returns the player's
        // own result.
        if (responseListener == null) {
            Log.d("VideoPlayController", "VideoPlayResponseListener is not registered");
            return -1;
        }
        return responseListener.stop();
    }

    /**
     * 继续（开始）播放
     */
    public int playVideo() {
        if (responseListener == null) {
            Log.d("VideoPlayController", "VideoPlayResponseListener is not registered");
            return -1;
        }
        return responseListener.play();
    }

    /**
     * 暂停播放
     */
    public int pauseVideo() {
        if (responseListener == null) {
            Log.d("VideoPlayController", "VideoPlayResponseListener is not registered");
            return -1;
        }
        return responseListener.pause();
    }

    /**
     * 播放下一个视频
     */
    public int playNext() {
        if (null == responseListener) {
            Log.d("VideoPlayController", "VideoPlayResponseListener is not registered");
            return -1;
        }
        return responseListener.next();
    }

    /**
     * 播放上一个视频: the registered player (VideoPlayFragment) steps back to the previous video in
     * its stop().
     */
    public int playPrevious() {
        if (null == responseListener) {
            Log.d("VideoPlayController", "VideoPlayResponseListener is not registered");
            return -1;
        }
        return responseListener.stop();
    }

    public void removeStateListener(VideoPlayStateListener listener) {
        // Removes one occurrence; a listener added twice needs two removals.
        if (listener != null) {
            stateListeners.remove(listener);
        }
    }

    /**
     * 设置进度
     */
    public int seekVideo(int pos) {
        if (null == responseListener) {
            Log.d("VideoPlayController", "VideoPlayResponseListener is not registered");
            // Seek reports a missing player with -3 rather than the -1 used by the other commands.
            return -3;
        }
        return responseListener.seek(pos);
    }

    public void notifyError(int error, String errorMsg) {
        for (VideoPlayStateListener listener : stateListeners) {
            listener.onError(error, errorMsg);
        }
    }

    public VideoBean getCurrentVideo() {
        // Returns null while playState is -1, even when a video is still stored.
        if (isVideoPlaying()) {
            return currentVideo;
        }
        return null;
    }

    public void setCurrentVideo(VideoBean currentVideo) {
        // The video is stored before listeners are told, so a listener calling getCurrentVideo
        // sees the new value, subject to the playState check; null is also passed on.
        this.currentVideo = currentVideo;
        for (VideoPlayStateListener listener : stateListeners) {
            listener.onVideoChanged(currentVideo);
        }
    }

    public void notifyPlayStarted() {
        for (VideoPlayStateListener listener : stateListeners) {
            listener.onStart();
        }
    }

    public void notifyPlayPaused() {
        for (VideoPlayStateListener listener : stateListeners) {
            listener.onPause();
        }
    }

    public void notifyPlayStopped() {
        for (VideoPlayStateListener listener : stateListeners) {
            listener.onStop();
        }
    }

    public void notifyPlayResumed() {
        for (VideoPlayStateListener listener : stateListeners) {
            listener.onResume();
        }
    }

    public boolean isVideoPlaying() {
        boolean isVideoPlay = playState != -1;
        LogUtils.info("VideoPlayController", "is video play:" + isVideoPlay + " state:" + playState);
        return isVideoPlay;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPlaying() {
        // 状态 1 表示正在播放
        return playState == 1;
    }

    /**
     * Every state change is reported to ExitReporter as playing or not, using the state-1 rule.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
        ExitReporter.getInstance().setVideoPlaying(ContextHolder2.getContext(), isPlaying());
    }

    public void setResponseListener(VideoPlayResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void closeVideoPlayer() {
        // Without a registered player the close request is only logged, and the caller gets no
        // signal.
        if (null == responseListener) {
            Log.d("VideoPlayController", "VideoPlayResponseListener is not registered");
            return;
        }
        responseListener.closeVideoPlayer();
    }
}
