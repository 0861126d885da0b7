/*
 * Play-mode manager for non-music content: init selects the sequential mode, the only mode it ever
 * sets, setTotal sizes only that mode, and saving, switching and tail size do nothing.
 */
package com.tencent.wecarflow.playback2;

import android.content.Context;

import androidx.annotation.NonNull;

public class NotMusicPlayModeManager extends BasePlayModeManager {
    @Override
    public void init(Context ctx) {
        this.mode = this.sequenceMode;
    }

    @Override
    public void savePlayMode(Context context, int mode) {
    }

    @Override
    public void setTotal(int total) {
        this.sequenceMode.setTotal(total);
    }

    @Override
    public void switchPlayMode(Context context) {
    }

    @Override
    public void setTail(int tailSize) {
    }

    @Override
    @NonNull
    public String toString() {
        return "NotMusicPlayModeManager:" + super.toString();
    }
}
