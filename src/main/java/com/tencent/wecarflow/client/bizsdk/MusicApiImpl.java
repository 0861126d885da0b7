/*
 * Forwards IMusicApi playback and favourite commands to the shared PlayerManager singleton,
 * passing 0L wherever its method takes a long argument. Most commands log their name first. Play
 * state is read from a different singleton, PlayStateManager, so commands and state queries go
 * through separate objects. The class keeps no fields of its own.
 */
package com.tencent.wecarflow.client.bizsdk;

import android.os.Bundle;

import com.tencent.taes.local.api.music.IMusicApi;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.wecarflow.control.PlayerManager;
import com.tencent.wecarflow.play.PlayStateManager;

public class MusicApiImpl implements IMusicApi {
    private static final String TAG = "_Music_" + MusicApiImpl.class.getSimpleName();

    private MusicApiImpl() {

    }

    /**
     * Returns false for every bundle; no extension method is handled here.
     */
    @Override
    public boolean callExtMethod(Bundle bundle) {
        return false;
    }

    @Override
    public void addFavor() {
        TaesLog.d(TAG, "addFavor");
        PlayerManager.getInstance().addFavor(0L);
    }

    @Override
    public void cancelFavor() {
        // Unlike the other commands, this one is not logged before forwarding.
        PlayerManager.getInstance().cancelFavor(0L);
    }

    @Override
    public void setPlayMode(int i) {
        TaesLog.d(TAG, "setPlayMode");

        // The mode value is passed through unchanged; no range check is made here.
        PlayerManager.getInstance().setPlayMode(i);
    }

    @Override
    public void doPre() {
        TaesLog.d(TAG, "doPre");
        PlayerManager.getInstance().pre(0L);
    }

    @Override
    public void doNext() {
        TaesLog.d(TAG, "doNext");
        PlayerManager.getInstance().next(0L);
    }

    @Override
    public void doPause() {
        TaesLog.d(TAG, "doPause");
        PlayerManager.getInstance().pause(0L);
    }

    @Override
    public void doPlay() {
        TaesLog.d(TAG, "doPlay");
        PlayerManager.getInstance().play(0L);
    }

    @Override
    public void doStop() {
        TaesLog.d(TAG, "doStop");
        PlayerManager.getInstance().stop(0L);
    }

    public boolean isPlaying() {
        // Queries PlayStateManager rather than PlayerManager.
        return PlayStateManager.getInstance().isPlaying();
    }

    @Override
    public void dispose() {

    }
}
