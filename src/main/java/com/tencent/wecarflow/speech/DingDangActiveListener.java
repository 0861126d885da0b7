/*
 * Turns the speech client's active and quiet notifications into onEnter and onExit calls on a
 * SpeechStateListener. Each call is posted to the owning engine's main-thread handler, so the
 * listener runs on the main looper whatever thread the client calls from.
 */
package com.tencent.wecarflow.speech;

import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechActiveListener;

class DingDangActiveListener extends ISpeechActiveListener {
    final DingDangSpeechEngine owner;
    final SpeechStateListener callback;

    DingDangActiveListener(DingDangSpeechEngine owner, SpeechStateListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onActive() {
        LogUtils.info("_MUSIC_DingdangSpeechEngine", "onActive");
        if (callback != null) {
            owner.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onEnter();
                }
            });
        }
    }

    @Override
    public void onQuiet() {
        LogUtils.info("_MUSIC_DingdangSpeechEngine", "onQuiet, remove listener");
        if (callback != null) {
            owner.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onExit();
                }
            });
        }
        // Both fields are read from the owner at call time. If either is still null, the removal
        // is skipped and only the exit callback is posted.
        if (owner.activeListener != null && owner.speechClient != null)  {
            owner.speechClient.removeSpeechActiveListener(owner.activeListener);
        }
    }
}
