/*
 * Play-mode manager for music that cycles through sequential, single-play and random modes and
 * saves the choice as an int under play_mode in the settings SharedPreferences. init reads the
 * saved value and keeps the application context; getPlayMode later uses that context to switch
 * back to sequential while a radio song list plays. Totals go to all three modes, and the tail
 * size goes only to the random mode.
 */
package com.tencent.wecarflow.playback2;

import android.content.Context;
import android.content.SharedPreferences;

public class MusicPlayModeManager extends BasePlayModeManager {
    private Context appContext;

    private BaseMode shuffleMode = new RandomPlayMode();

    /**
     * Stored value 0 selects sequential and 1 selects single-play; any other value, including
     * unexpected ones read from preferences, selects random.
     */
    private void applyModeIndex(int modeIndex) {
        if (modeIndex == 0) {
            this.mode = this.sequenceMode;
        } else if (modeIndex == 1) {
            this.mode = this.loopMode;
        } else {
            this.mode = this.shuffleMode;
        }
    }

    private boolean isRadioSongList() {
        return PlayAlbumManager.getInstance().isRadioSongList();
    }

    @Override
    public int getPlayMode() {
        // While a radio song list is playing, shuffle and loop are not kept: the mode is
        // overwritten and persisted using the sequential mode's play mode as the mode value.
        if (isRadioSongList() && (this.mode == this.shuffleMode || this.mode == this.loopMode))
            savePlayMode(this.appContext, this.sequenceMode.getPlayMode());
        return super.getPlayMode();
    }

    @Override
    public void init(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Defaults to 0, the sequential mode, when nothing has been saved.
        int modeIndex = sp.getInt("play_mode", 0);
        // Keeps the application context so later saves from getPlayMode do not hold an activity.
        this.appContext = ctx.getApplicationContext();
        applyModeIndex(modeIndex);
    }

    @Override
    public void savePlayMode(Context context, int mode) {
        // The in-memory mode changes first; apply() writes the preference asynchronously, so the
        // new mode takes effect before the write completes.
        applyModeIndex(mode);
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("play_mode", mode).apply();
    }

    /**
     * Cycles sequential, then single-play, then random, then back to sequential, saving each step.
     * Any mode other than the first two, including null, leads to sequential.
     */
    @Override
    public void switchPlayMode(Context context) {
        if (this.mode == this.sequenceMode) {
            savePlayMode(context, 1);
        } else if (this.mode == this.loopMode) {
            savePlayMode(context, 2);
        } else {
            savePlayMode(context, 0);
        }
    }

    @Override
    public void setTail(int tailSize) {
        this.shuffleMode.setTailSize(tailSize);
    }

    @Override
    public void setTotal(int total) {
        this.shuffleMode.setTotal(total);
        this.sequenceMode.setTotal(total);
        this.loopMode.setTotal(total);
    }

    @Override
    public String toString() {
        return "MusicPlayModeManager:" + super.toString();
    }

    @Override
    public boolean isNeedPersist() {
        return true;
    }

    @Override
    public boolean isMusicMode() {
        return true;
    }
}
