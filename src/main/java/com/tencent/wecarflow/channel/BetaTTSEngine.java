package com.tencent.wecarflow.channel;

import com.tencent.wecarflow.tts.TtsEngine;
import com.tencent.wecarflow.tts.TtsListener;
import com.tencent.wecarflow.tts.TtsManager;
import com.tencent.wecarflow.utils.AppContext;

/**
 * Delegates all work to the shared TtsManager singleton. This engine keeps no state of its own.
 */
public class BetaTTSEngine implements TtsEngine {
    @Override
    public void init(boolean isHeadset) {
        TtsManager.getInstance().init(AppContext.getContext(), isHeadset);
    }

    public void playTTS(String text) {
        TtsManager.getInstance().playTTS(text);
    }

    @Override
    public void playTTS(String text, TtsListener listener) {
        TtsManager.getInstance().playTTS(text, listener);
    }
}
