/*
 * Startup task that creates a SpeechEngineProxy and registers it with TaesManager as the
 * ISpeechEngine, which VisionManager later fetches lazily.
 */
package com.tencent.wecarflow.speech;

import android.util.Log;

import androidx.annotation.Keep;

import taes.manager.TaesManager;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;

@Keep
public class WeCarFlowSpeechTask extends Task {

    private static final String TAG = "WeCarFlowSpeechTask";

    public WeCarFlowSpeechTask() {
        super("WeCarFlowSpeechTask");
    }

    /**
     * Each call registers a fresh proxy with its own engine.
     */
    public static void init() {
        SpeechEngineProxy engine = new SpeechEngineProxy();
        TaesManager.getInstance().registerApi(ISpeechEngine.class, engine);
    }

    @Override
    public void run() {
        Log.d(TAG, "init speechEngine begin in Thread : " + Thread.currentThread().getName());
        init();
    }
}
