package com.tencent.wecarflow.channel;

import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.tts.TaiTTSPlayer;
import com.tencent.wecarflow.tts.TtsPlayer;
import com.tencent.wecarflow.utils.AppContext;

/**
 * Delegates all work to the shared TaiTTSPlayer singleton. This engine keeps no state of its own.
 */
public class BetaTTSEngine implements TtsPlayer {
    @Override
    public void init(boolean isHeadset) {
        TaiTTSPlayer.getInstance().init(AppContext.getContext(), isHeadset);
    }

    public void playTTS(String text) {
        TaiTTSPlayer.getInstance().playTTS(text);
    }

    @Override
    public void playTTS(String text, ITTSStatusListener listener) {
        TaiTTSPlayer.getInstance().playTTSWithListener(text, listener);
    }
}
