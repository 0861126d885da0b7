// Stand-in for the ThumbPlayer SDK's player factory. There is no playback engine here: the player
// it makes keeps the source and state it is given, plays nothing and raises no events.
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.view.Surface;

public class TPPlayerFactory {
    public static ITPPlayer createTPPlayer(Context context) {
        return new SilentPlayer();
    }

    private static final class SilentPlayer implements ITPPlayer {
        private String url;
        private long positionMs;

        @Override
        public void setDataSource(String url) {
            this.url = url;
        }

        @Override
        public void setVideoInfo(TPVideoInfo videoInfo) {
        }

        @Override
        public void setPlayerOptionalParam(TPOptionalParam param) {
        }

        @Override
        public void setSurface(Surface surface) {
        }

        @Override
        public void setAudioGainRatio(float ratio) {
        }

        @Override
        public void setPlaySpeedRatio(float ratio) {
        }

        @Override
        public void prepareAsync() {
        }

        @Override
        public void start() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void reset() {
            url = null;
            positionMs = 0;
        }

        @Override
        public void release() {
            reset();
        }

        @Override
        public void seekTo(int positionMs, int mode) {
            this.positionMs = Math.max(0, positionMs);
        }

        @Override
        public long getDurationMs() {
            return 0;
        }

        @Override
        public long getCurrentPositionMs() {
            return positionMs;
        }

        @Override
        public long getPlayableDurationMs() {
            return 0;
        }

        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
        }

        @Override
        public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
        }

        @Override
        public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
        }

        @Override
        public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
        }

        @Override
        public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        }

        @Override
        public void setOnAudioProcessFrameOutputListener(ITPPlayerListener.IOnAudioProcessFrameOutputListener listener) {
        }
    }
}
