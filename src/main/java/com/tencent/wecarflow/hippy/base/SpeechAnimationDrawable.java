/*
 * Animation drawable that tells a listener when a run should have finished. start() estimates the
 * total time and posts the callback on the main thread after that delay.
 */
package com.tencent.wecarflow.hippy.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wecarflow.utils.LogUtils;

public class SpeechAnimationDrawable extends AnimationDrawable {
    protected AnimationEndListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public SpeechAnimationDrawable(AnimationEndListener listener) {
        this.listener = listener;
    }

    public static interface AnimationEndListener {
        public void onAnimationEnd();
    }

    /**
     * Assumes every frame lasts as long as frame 0, so 6 frames of 50 ms give a 300 ms delay. If
     * reading the duration throws, for example with no frames, 400 ms is used. Each call posts its
     * own callback, so the listener fires once per start.
     */
    @Override
    public void start() {
        super.start();
        int allTime = 400;
        try {
            allTime = getDuration(0) * getNumberOfFrames();
        } catch (Throwable throwable) {
            LogUtils.error("SpeechAnimationDrawable", throwable.getMessage());
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimationEnd();
                }

            }
        }, allTime);
    }
}
