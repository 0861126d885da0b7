/*
 * playTTS checks the text and that TTSProxy has a player, then starts playback with an adapter
 * that maps TTSProxy's ITTSPlayListener events onto the caller's TTSPlayListener. Every begin,
 * end, interrupt and error, as well as pause, resume and stop, goes through setPlaying, which
 * calls the TtsPlaybackCallback only when the playing flag flips. initEngine must set the callback
 * before playback starts, or the first start and stop are not reported.
 */
package com.tencent.wecarflow.tts;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wecarbase.tts.ITTSPlayListener;
import com.tencent.wecarbase.tts.TTSProxy;
import com.tencent.wecarbase.tts.TTSProxySetup;
import com.tencent.wecarflow.tts.libbtts.TTSPlayListener;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * The app's one TTS engine for reading content aloud (books, news): sets the offline engine up
 * through TTSProxySetup and speaks through TTSProxy, handing each playback's events to a
 * TTSPlayListener and the start/stop of speech to the TtsPlaybackCallback.
 */
public class TTSEngineManager {
    private static final String TAG = "TTSEngineManager";
    /** playTTS results. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_EMPTY_TEXT = -1;
    public static final int RESULT_NO_ENGINE = -2;

    /**
     * Read and written only inside the synchronized initBtts.
     */
    private volatile boolean initialized;
    /**
     * Volatile so isPlaying sees changes made from the engine's callbacks.
     */
    private volatile boolean playing;
    /**
     * Not volatile and only set by initEngine; setPlaying copies it to a local before the null
     * check.
     */
    private TtsPlaybackCallback playbackCallback;

    private static class Holder {
        private static final TTSEngineManager INSTANCE = new TTSEngineManager();
    }

    public static TTSEngineManager getInstance() {
        return Holder.INSTANCE;
    }

    private TTSEngineManager() {
    }

    /** Sets the engine up once; later calls do nothing. */
    public synchronized void initBtts(Context context) {
        // A null context returns without marking initialized, so a later call with a real context
        // still sets up.
        if (initialized || context == null) {
            return;
        }
        LogUtils.info(TAG, "initBtts");
        TTSProxySetup.getInstance().setupTTSProxyImpl(context);
        initialized = true;
    }

    /**
     * The callback is replaced on every call, even when the engine was already set up.
     */
    public void initEngine(Context context, TtsPlaybackCallback callback) {
        this.playbackCallback = callback;
        initBtts(context);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int playTTS(String text, final TTSPlayListener listener) {
        if (TextUtils.isEmpty(text)) {
            // Empty text returns -1 at once, with no listener call and no change to playing.
            return RESULT_EMPTY_TEXT;
        }
        if (TTSProxy.getInstance().getTTSPlayer() == null) {
            LogUtils.info(TAG, "playTTS: no engine");
            return RESULT_NO_ENGINE;
        }
        TTSProxy.getInstance().play(text, new ITTSPlayListener() {
            private int spoken;

            @Override
            public boolean onPlayBegin() {
                setPlaying(true);
                // A null listener counts as not handling the begin.
                return listener != null && listener.onPlayBegin();
            }

            @Override
            public void onPlayCompleted(int level, String message) {
                setPlaying(false);
                if (listener != null) {
                    listener.onPlayCompleted(level);
                }
            }

            @Override
            public void onPlayInterrupted() {
                // Interruption is not forwarded to the listener; only the playing flag and the
                // callback change.
                setPlaying(false);
            }

            @Override
            public void onProgressReturn(int cur, int total) {
                // cur: the characters spoken of total; the listener takes those spoken since the last report
                if (listener != null) {
                    listener.onProgressReturn(cur - spoken, cur - spoken);
                }
                spoken = cur;
            }

            @Override
            public void onError(int errorId, Object error) {
                setPlaying(false);
                if (listener != null) {
                    listener.onError(errorId, error);
                }
            }
        });
        return RESULT_OK;
    }

    public void pause() {
        TTSProxy.getInstance().pause();
        setPlaying(false);
    }

    public void resume() {
        TTSProxy.getInstance().resume();
        setPlaying(true);
    }

    public void stop() {
        TTSProxy.getInstance().stop();
        setPlaying(false);
    }

    private void setPlaying(boolean nowPlaying) {
        // Comparing first means repeated calls tell the callback nothing new: resume while
        // playing, or stop after completion, reports nothing.
        boolean changed = playing != nowPlaying;
        playing = nowPlaying;
        TtsPlaybackCallback callback = playbackCallback;
        if (changed && callback != null) {
            if (nowPlaying) {
                callback.onPlaybackStarted();
            } else {
                callback.onPlaybackStopped();
            }
        }
    }
}
