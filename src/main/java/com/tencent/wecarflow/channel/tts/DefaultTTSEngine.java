/*
 * Implements TtsPlayer by handing initialisation and text playback to the TaiTTSPlayer singleton.
 * Each method first asks PatchRedirectCenter for a redirector under a fixed id pair. When one is
 * returned, the call and its arguments go to it and the normal body is skipped. init passes the
 * ContextHolder2 context and the enableFlow flag to the same singleton that both playTTS variants
 * use.
 */
package com.tencent.wecarflow.channel.tts;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.tts.TaiTTSPlayer;
import com.tencent.wecarflow.tts.TtsPlayer;
import com.tencent.wecarflow.utils.ContextHolder2;

/**
 * 默认的TTS实现，交给TaiTTSPlayer播放
 */

public class DefaultTTSEngine implements TtsPlayer {
    public DefaultTTSEngine() {
        // A constructor has no body to skip, so no return is needed after the redirect.
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(45, (short) 1);
        if (redirector != null) {
            redirector.redirect((short) 1, this);
        }
    }

    /**
     * 初始化TTS
     */
    @Override
    public void init(boolean enableFlow) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(45, (short) 2);
        if (redirector != null) {
            redirector.redirect((short) 2, this, enableFlow);
            return;
        }
        // Only reached when no redirector is registered; enableFlow is passed through unchanged.
        TaiTTSPlayer.getInstance().init(ContextHolder2.getContext(), enableFlow);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playTTS(String ttsText) {
        // This variant plays the text with no status callback, so the caller cannot learn when
        // playback ends or fails.
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(45, (short) 3);
        if (redirector != null) {
            redirector.redirect((short) 3, this, ttsText);
            return;
        }
        TaiTTSPlayer.getInstance().playTTS(ttsText);
    }

    /**
     * 播放TTS，回调中可以得到TTS播放的状态
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void playTTS(String ttsText, ITTSStatusListener listener) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(45, (short) 4);
        if (redirector != null) {
            redirector.redirect((short) 4, this, ttsText, listener);
            return;
        }
        // The listener is handed to playTTSWithListener, so any status callbacks come from
        // TaiTTSPlayer and not from this class.
        TaiTTSPlayer.getInstance().playTTSWithListener(ttsText, listener);
    }

}
