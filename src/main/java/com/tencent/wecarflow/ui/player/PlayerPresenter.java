/*
 * Adapts a ThumbPlayerImpl to the VideoPlayer interface used by the video UI. The constructor sets
 * the player's primary output from the music status config and registers a callback that wraps
 * each forwarded event in a Runnable handed to VideoPlayerCallback.postToUi, so the callback's
 * handlers run wherever postToUi puts them. Play events clear and error events raise the
 * CDNManager error count, and playUri passes every URI through CDNManager before playback. The
 * remaining methods forward straight to the player.
 */
package com.tencent.wecarflow.ui.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.media.player.MediaPlayerApi;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.media.player.cache2.ThumbPlayerImpl;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

public class PlayerPresenter implements VideoPlayer {

    private MediaPlayerApi mPlayer;
    private VideoPlayerCallback mCallback;

    /**
     * callback must be non-null; each event handler still checks mCallback before posting.
     */
    public PlayerPresenter(@NonNull VideoPlayerCallback callback) {
        mCallback = callback;
        mPlayer = new ThumbPlayerImpl();
        // The soft-first video flag from the music status config is applied before the event
        // callback is registered.
        boolean isSoftFirstEnable = MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableVideoSoftFirst();
        ((ThumbPlayerImpl) mPlayer).setPrimaryOutput(isSoftFirstEnable);

        // Forwarding map: each event goes to the presenter callback of the same name, except
        // onSeekComplete, which goes to onComplete, and onCompletion, which goes to
        // onSeekComplete. Each log text names the forwarded event, not the player method.
        mPlayer.setCallback(new PlayerCallback2() {

            // Audio session id and prepared events are only logged, never forwarded.
            @Override
            public void onAudioSessionId(int state) {
                LogUtils.debug("PlayPresenter", "onAudioSessionId，id=" + state);
            }

            @Override
            public void onBufferingEnd() {
                LogUtils.debug("PlayPresenter", "onBufferingEnd");
                if (mCallback != null) {
                    mCallback.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onBufferingEnd();
                        }
                    });
                }
            }

            @Override
            public void onPrepared() {
                LogUtils.debug("PlayPresenter", "onPrepared");
            }

            @Override
            public void onBufferingStart() {
                LogUtils.debug("PlayPresenter", "onBufferingStart");
                if (mCallback != null) {
                    mCallback.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onBufferingStart();
                        }
                    });
                }
            }

            @Override
            public void onPlay() {
                LogUtils.debug("PlayPresenter", "onPlay");
                // A successful play clears the CDN error count and reports the playing state to
                // ExitReporter before the UI callback is posted.
                CDNManager.getInstance().clearErrorCount();
                ExitReporter.getInstance().reportPlayState(ContextHolder2.getContext(), true);
                if (mCallback != null) {
                    mCallback.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onPlay();
                        }
                    });
                }
            }

            @Override
            public void onSeekComplete() {
                LogUtils.debug("PlayPresenter", "onCompletion");
                if (mCallback != null) {
                    mCallback.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onComplete();
                        }
                    });
                }
            }

            @Override
            public void onCompletion() {
                LogUtils.debug("PlayPresenter", "onSeekComplete");
                if (mCallback != null) {
                    mCallback.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSeekComplete();
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final  String msg) {
                LogUtils.debug("PlayPresenter", "onError,code=" + code + ",msg=" + msg);
                // Each error raises the CDN error count; code and msg are final so the posted
                // Runnable can capture them.
                CDNManager.getInstance().addErrorCount();
                if (mCallback != null) {
                    mCallback.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onError(code,msg);
                        }
                    });
                }
            }

            // Buffering percentages are ignored.
            @Override
            public void onBufferingEvent(int percent) {
            }

        });
    }

    @Override
    public boolean requestAudioFocus() {
        // True only when the focus gateway returns AUDIOFOCUS_REQUEST_GRANTED; any other result
        // counts as false.
        return AudioFocusGateway.getInstance().requestFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public View createView(@NonNull Context context) {
        return mPlayer.createView(context);
    }

    @Override
    public void resumeVolume() {
        mPlayer.resumeVolume();
    }

    @Override
    public void playUri(String uri) {
        // Both the given URI and the CDNManager-rewritten one are logged; the rewritten one
        // becomes the data source and playback starts at once.
        LogUtils.debug("PlayPresenter", "video old uri=" + uri);
        String finalUri = CDNManager.getInstance().createNewUrl(uri);
        LogUtils.debug("PlayPresenter", "video new uri=" + finalUri);
        mPlayer.setDataSource(finalUri);
        mPlayer.start();
    }

    @Override
    public void decreaseVolume() {
        mPlayer.decreaseVolume();
    }

    @Override
    public MediaPlayerApi getPlayer() {
        return mPlayer;
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void resume() {
        // Resume reuses start, the same call playUri makes after setting the source.
        mPlayer.start();
    }

    @Override
    public void seekTo(int sec) {
        mPlayer.seekTo(sec);
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

}
