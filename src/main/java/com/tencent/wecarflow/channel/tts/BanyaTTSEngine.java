/*
 * TTS player that hands text to another app by broadcasting it with a fixed action and a ttsString
 * extra; the listener is ignored, so no status callbacks are sent, and init does nothing.
 */
package com.tencent.wecarflow.channel.tts;

import android.content.Intent;

import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.tts.TtsPlayer;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

public class BanyaTTSEngine implements TtsPlayer {


    public void playTTS(String ttsString) {
        LogUtils.info("BanyaTTSEngine", "playTTS " + ttsString);
        Intent intent = new Intent("midrive.voice.TTS");
        intent.putExtra("ttsString", ttsString);
        ContextHolder2.getContext().sendBroadcast(intent);
    }

    @Override
    public void playTTS(String ttsString, ITTSStatusListener listener) {
        playTTS(ttsString);
    }

    @Override
    public void init(boolean mutex) {

    }
}
