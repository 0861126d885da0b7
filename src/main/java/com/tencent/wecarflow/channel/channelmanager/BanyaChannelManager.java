/*
 * Channel manager that, when initialized, subscribes one static playback listener to
 * FlowPlayBridge. The listener only logs play-state changes and errors; every other playback event
 * is ignored.
 */
package com.tencent.wecarflow.channel.channelmanager;

import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.utils.LogUtils;

public class BanyaChannelManager extends BaseChannelManager {

    private static final String TAG = "KaiyueChannelManager";

    @Override
    public void init() {
        // The listener is static, so it is shared by all instances, and each init call passes that
        // same object to addListener.
        FlowPlayBridge.getInstance().addListener(mOnPlayListener);
    }

    /**
     * Being static, this anonymous listener holds no reference to any BanyaChannelManager
     * instance.
     */
    private static final PlayerEventListener mOnPlayListener = new PlayerEventListener() {
        @Override
        public void onPlay(boolean isPlaying, boolean pausedByUser) {
            LogUtils.info(TAG, "mOnPlayListener play flag: " + isPlaying);

        }

        @Override
        public void onStop() {

        }

        @Override
        public void updateProgress(long position, long duration) {

        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferEnd() {

        }

        @Override
        public void onAudioSessionId(int sessionId) {

        }

        @Override
        public void onError(int what, String msg) {
            LogUtils.info(TAG, "mOnPlayListener onError code: " + what + ", msg: " + msg);
        }

        @Override
        public void onBufferingEvent(int event) {

        }

        @Override
        public void onCompletion() {

        }
    };
}
