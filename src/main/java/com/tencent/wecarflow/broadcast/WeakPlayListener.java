/*
 * Forwards play-state and error reports from the flow play control to a PlayCallback without
 * holding the callback strongly. registerListener and unregisterListener add and remove this
 * object at the play control. The listener stays registered after the callback is collected, and
 * its reports then go nowhere until unregisterListener runs.
 */
package com.tencent.wecarflow.broadcast;

import com.tencent.wecarflow.PlayCallback;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowPlayCtrl;

import java.lang.ref.WeakReference;

/**
 * Hands the player's play and error reports on to a PlayCallback while registered. The callback
 * is held weakly, so a registered listener does not keep a page's callback alive.
 */
public class WeakPlayListener implements IFlowPlayCtrl.IFlowPlayStatusListener {
    private final WeakReference<PlayCallback> callbackRef;

    public WeakPlayListener(PlayCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public void registerListener() {
        FlowBizServiceProvider.getFlowPlayCtrl().registerListener(this);
    }

    public void unregisterListener() {
        FlowBizServiceProvider.getFlowPlayCtrl().unregisterListener(this);
    }

    @Override
    public void onPlay(boolean playWhenReady) {
        // The callback is read once into a local, so it cannot be cleared between the null check
        // and the call.
        PlayCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onPlay(playWhenReady);
        }
    }

    @Override
    public void onError(int code, String msg) {
        PlayCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    /**
     * Completion, stop, progress, buffering and audio session reports are all ignored.
     */
    @Override
    public void onCompletion() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onProgressUpdate(long position, long duration) {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onBufferingEvent(int percent) {
    }

    @Override
    public void onAudioSessionId(int id) {
    }
}
