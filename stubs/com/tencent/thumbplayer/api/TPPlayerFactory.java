// Stand-in for the ThumbPlayer SDK's player factory. The player it makes hands on to ExoPlayer (a
// served package): it plays the source given from the start offset of param 100, and raises the
// events the SDK does: prepared once ready, info 200/201 as buffering starts and ends after that,
// completion at the end, and an error with the SDK's type and code (type 4000, code 14020004 for an
// HTTP 404, 14020003 for a 403, else ExoPlayer's own code). Other params, video, surface and the
// audio frame hook stay plain. Commands from another thread (the app stops and releases a player off
// the main thread) are posted to the player's looper.
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public class TPPlayerFactory {
    public static ITPPlayer createTPPlayer(Context context) {
        return new ExoTPPlayer(context);
    }

    private static final class ExoTPPlayer implements ITPPlayer, Player.Listener {
        private final ExoPlayer player;
        private final Handler handler;
        private String url;
        private long startOffsetMs;
        private boolean prepared;
        private boolean buffering;
        private ITPPlayerListener.IOnPreparedListener onPrepared;
        private ITPPlayerListener.IOnCompletionListener onCompletion;
        private ITPPlayerListener.IOnInfoListener onInfo;
        private ITPPlayerListener.IOnErrorListener onError;

        ExoTPPlayer(Context context) {
            player = new ExoPlayer.Builder(context).build();
            player.addListener(this);
            handler = new Handler(player.getApplicationLooper());
        }

        private void run(Runnable action) {
            if (Looper.myLooper() == handler.getLooper()) {
                action.run();
            } else {
                handler.post(action);
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY && !prepared) {
                prepared = true;
                if (onPrepared != null) {
                    onPrepared.onPrepared(this);
                }
            } else if (state == Player.STATE_READY && buffering || state == Player.STATE_BUFFERING && prepared) {
                buffering = state == Player.STATE_BUFFERING;
                if (onInfo != null) {
                    onInfo.onInfo(this, buffering ? 200 : 201, 0, 0, null);
                }
            } else if (state == Player.STATE_ENDED && onCompletion != null) {
                onCompletion.onCompletion(this);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            int code = error.errorCode;
            if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                int http = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;
                code = http == 404 ? 14020004 : http == 403 ? 14020003 : code;
            }
            if (onError != null) {
                onError.onError(this, 4000, code, 0, 0);
            }
        }

        @Override
        public void setDataSource(String url) {
            this.url = url;
        }

        @Override
        public void setVideoInfo(TPVideoInfo videoInfo) {
        }

        @Override
        public void setPlayerOptionalParam(TPOptionalParam param) {
            if (param.key == 100) {
                startOffsetMs = (Long) param.value;
            }
        }

        /**
         * The surface is dropped, so no video is drawn, whereas the ThumbPlayer SDK renders frames
         * onto the surface given.
         */
        @Override
        public void setSurface(Surface surface) {
        }

        @Override
        public void setAudioGainRatio(float ratio) {
            run(() -> player.setVolume(ratio));
        }

        @Override
        public void setPlaySpeedRatio(float ratio) {
            run(() -> player.setPlaybackParameters(new PlaybackParameters(ratio)));
        }

        @Override
        public void prepareAsync() {
            String source = url;
            long offset = startOffsetMs;
            run(() -> {
                prepared = false;
                buffering = false;
                player.setMediaItem(MediaItem.fromUri(source), offset);
                player.prepare();
            });
        }

        @Override
        public void start() {
            run(player::play);
        }

        @Override
        public void pause() {
            run(player::pause);
        }

        @Override
        public void stop() {
            run(player::stop);
        }

        @Override
        public void reset() {
            url = null;
            startOffsetMs = 0;
            run(() -> {
                prepared = false;
                player.stop();
                player.clearMediaItems();
            });
        }

        @Override
        public void release() {
            run(player::release);
        }

        /**
         * The seek mode is ignored and a plain seek to the position is made. No seek-complete
         * event is ever raised, because setOnSeekCompleteListener keeps no listener, unlike the
         * SDK.
         */
        @Override
        public void seekTo(int positionMs, int mode) {
            run(() -> player.seekTo(positionMs));
        }

        @Override
        public long getDurationMs() {
            long duration = player.getDuration();
            return duration == C.TIME_UNSET ? 0 : duration;
        }

        @Override
        public long getCurrentPositionMs() {
            return player.getCurrentPosition();
        }

        @Override
        public long getPlayableDurationMs() {
            return player.getBufferedPosition();
        }

        /**
         * Always 0 here, as is the height below, because ExoPlayer's video size is never read. The
         * SDK reports the video's real size once it is known.
         */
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
            onPrepared = listener;
        }

        @Override
        public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
            onCompletion = listener;
        }

        @Override
        public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
            onInfo = listener;
        }

        @Override
        public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
            onError = listener;
        }

        @Override
        public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        }

        /**
         * The listener is dropped, so audio frames are never passed out for post-processing as the
         * SDK does.
         */
        @Override
        public void setOnAudioProcessFrameOutputListener(ITPPlayerListener.IOnAudioProcessFrameOutputListener listener) {
        }
    }
}
