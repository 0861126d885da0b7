/*
 * A singleton, made through the Holder class, that owns at most one MediaPlayer and its callback
 * at a time. play stops the current clip first, which tells its callback onPlayStop, then prepares
 * the new clip asynchronously and starts it once ready. On completion the player is released and
 * onPlayEnd is called. Every entry point synchronizes on the instance, and release clears the
 * shared fields only when they still point at the player being released.
 */
package com.tencent.wecar.tts.client.ttslist;

import android.media.MediaPlayer;

import com.tencent.wecar.tts.log.TtsLog;

import java.io.IOException;

/**
 * Plays the demo clip of a voice package, one at a time: a new play stops the one before.
 */
public final class PlayerMgr {
    private static final String TAG = "PlayerMgr";

    /**
     * Callbacks of one clip; the class form lets a caller override only what it needs.
     */
    public static class SimplePlayCallBack {
        public void onPlayStart(String path) {
        }

        public void onPlayStop() {
        }

        public void onPlayEnd(MediaPlayer mp) {
        }
    }

    private MediaPlayer mPlayer;
    private SimplePlayCallBack mCallBack;

    private PlayerMgr() {
    }

    public static PlayerMgr getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The lambdas capture callBack, so each player's events go to the callback it was started
     * with, not to whatever mCallBack holds later.
     */
    public synchronized void play(String path, SimplePlayCallBack callBack) {
        // The previous clip's callback gets onPlayStop before mPlayer and mCallBack are
        // overwritten.
        stop();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mCallBack = callBack;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(mp -> {
                mp.start();
                if (callBack != null) {
                    callBack.onPlayStart(path);
                }
            });
            player.setOnCompletionListener(mp -> {
                // release runs before onPlayEnd, so the mp handed to onPlayEnd has already been
                // released.
                release(mp);
                if (callBack != null) {
                    callBack.onPlayEnd(mp);
                }
            });
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            TtsLog.e(TAG, "play " + path + " failed: " + e);
            release(player);
            if (callBack != null) {
                callBack.onPlayStop();
            }
        }
    }

    public synchronized void stop() {
        MediaPlayer player = mPlayer;
        SimplePlayCallBack callBack = mCallBack;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            release(player);
            if (callBack != null) {
                callBack.onPlayStop();
            }
        }
    }

    private synchronized void release(MediaPlayer player) {
        player.release();
        // The identity check keeps a late completion from an older player from clearing the fields
        // of a newer one.
        if (mPlayer == player) {
            mPlayer = null;
            mCallBack = null;
        }
    }

    private static final class Holder {
        private static final PlayerMgr INSTANCE = new PlayerMgr();
    }
}
