/*
 * Forwards text-to-speech calls to whatever ITTSProxy was last installed with setTTSPlayer, and
 * does nothing while none is installed. play, pause, resume, stop and setTTSPlayer all hold
 * mPlayerLock, so each of these calls finishes on the current player before the player can be
 * swapped.
 */
package com.tencent.wecarbase.tts;

import android.support.annotation.Keep;

import com.tencent.wecarbase.utils.LogUtils;

@Keep
public class TTSProxy implements ITTSProxy {
    private final static String TAG = TTSProxy.class.getSimpleName();

    private ITTSProxy mPlayer;
    private final Object mPlayerLock = new Object();

    /**
     * Lazily creates the shared instance with a double check, taking the class lock only while
     * sInstance is still null.
     */
    public static TTSProxy getInstance() {
        if (sInstance == null) {
            synchronized (TTSProxy.class) {
                if (sInstance == null) {
                    sInstance = new TTSProxy();
                }
            }
        }

        return sInstance;
    }

    public TTSProxy() {

    }

    /**
     * The new player is used from the next call on; passing null turns later calls into no-ops.
     */
    public void setTTSPlayer(ITTSProxy player) {
        LogUtils.fd(TAG, "setTTSPlayer");
        synchronized (mPlayerLock) {
            mPlayer = player;
        }
    }

    public ITTSProxy getTTSPlayer() {
        return mPlayer;
    }

    /**
     * Plays with a null listener; the installed player decides how a null listener is handled.
     */
    public void play(String text) {
        play(text, null);
    }

    @Override
    public void play(String text, ITTSPlayListener listener) {
        synchronized (mPlayerLock) {
            int len = 0;
            if (text != null) {
                len = text.length();
            }
            // Logs only the text length, not the text itself.
            LogUtils.fd(TAG, "play tts, player = " + mPlayer + ", textLen = " + len + ", ITTSPlayListener = " + listener);
            if (mPlayer != null) {
                mPlayer.play(text, listener);
            }
        }
    }

    @Override
    public void play(String text, String utteranceId, ITTSPlayListener listener) {
        synchronized (mPlayerLock) {
            int len = 0;
            if (text != null) {
                len = text.length();
            }
            LogUtils.fd(TAG, "play tts, player = " + mPlayer + ", textLen = " + len + ", ITTSPlayListener = " + listener + " , utteranceId: " + utteranceId);
            if (mPlayer != null) {
                mPlayer.play(text, utteranceId, listener);
            }
        }
    }

    @Override
    public void pause() {
        synchronized (mPlayerLock) {
            LogUtils.fd(TAG, "pause tts");
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }
    }

    @Override
    public void resume() {
        synchronized (mPlayerLock) {
            LogUtils.fd(TAG, "resume tts");
            if (mPlayer != null) {
                mPlayer.resume();
            }
        }
    }

    @Override
    public void stop() {
        synchronized (mPlayerLock) {
            LogUtils.fd(TAG, "stop tts");
            if (mPlayer != null) {
                mPlayer.stop();
            }
        }
    }

    @Override
    public void setSpeechSpeed(int level) {
        if (mPlayer != null) {
            mPlayer.setSpeechSpeed(level);
        }
    }

    private static TTSProxy sInstance;
}
