/*
 * TTS engine that forwards initialisation and both playback calls to the shared TtsManager
 * singleton, passing the application context. The playback methods are annotated to require API
 * 21, and this class keeps no state of its own.
 */
package com.tencent.wecarflow.channel;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tencent.wecarflow.tts.TtsEngine;
import com.tencent.wecarflow.tts.TtsListener;
import com.tencent.wecarflow.tts.TtsManager;
import com.tencent.wecarflow.utils.AppContext;

public class DefaultTTSEngine implements TtsEngine {


    @Override
    public void init(boolean isHeadset) {
        TtsManager.getInstance().init(AppContext.getContext(), isHeadset);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playTTS(String text) {
        TtsManager.getInstance().playTTS(text);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void playTTS(String text, TtsListener listener) {
        TtsManager.getInstance().playTTS(text, listener);
    }
}
