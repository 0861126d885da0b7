/*
 * Sends the text to be spoken to an outside speech service as a broadcast Intent and keeps no
 * state of its own. The single-argument playTTS logs and then delegates with a null listener, so
 * both paths send the same broadcast. The listener is never invoked, so callers get no status
 * callback from this engine. init does nothing apart from the patch-redirect check shared by every
 * method.
 */
package com.tencent.wecarflow.channel.tts;

import android.content.Intent;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.tts.TtsPlayer;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 通过广播把要播报的文本发给外部语音服务，没有其他逻辑
 */

public class MoguTTSEngine implements TtsPlayer {

    // 播报文本的广播
    private static final String ACTION_TXZ_NEED_SPEAK_RECE = "com.zhidao.auto.txz.receiver";
    /**
     * Extra keys read by the receiving service; they must match what that service expects or the
     * broadcast is ignored.
     */
    private static final String TXZ_SPEAK_TEXT_KEY = "text";
    /**
     * Sent as the string "true", not a boolean extra, so the receiver has to read it as a String.
     */
    private static final String ONLY_SPEAK_KEY = "onlySpeak";

    public MoguTTSEngine() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(50, (short) 1);
        if (redirector != null) {
            redirector.redirect((short) 1, this);
        }
    }

    public void playTTS(String ttsText) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(50, (short) 3);
        if (redirector != null) {
            redirector.redirect((short) 3, this, ttsText);
            return;
        }
        LogUtils.info("MoguTTSEngine", "playTTS no listener: " + ttsText);
        // A null listener is fine here because the two-argument method never uses it.
        playTTS(ttsText, null);
    }

    @Override
    public void playTTS(String ttsText, ITTSStatusListener listener) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(50, (short) 4);
        if (redirector != null) {
            redirector.redirect((short) 4, this, ttsText, listener);
            return;
        }
        LogUtils.info("MoguTTSEngine", "playTTS " + ttsText);
        // The Intent names only an action and no target package, so any receiver registered for
        // that action can get the text.
        Intent ttsIntent = new Intent(ACTION_TXZ_NEED_SPEAK_RECE);
        ttsIntent.putExtra(TXZ_SPEAK_TEXT_KEY, ttsText);
        // Set on every broadcast; neither overload can send a different value.
        ttsIntent.putExtra(ONLY_SPEAK_KEY, "true");
        ContextHolder2.getContext().sendBroadcast(ttsIntent);
        // Logged after sendBroadcast returns without throwing; that only means the broadcast was
        // queued, not that anything was spoken.
        LogUtils.info("MoguTTSEngine", "playTTS broadcast send success");
    }

    @Override
    public void init(boolean enableFlow) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(50, (short) 2);
        if (redirector != null) {
            // There is no return after the redirect because nothing follows it anyway.
            redirector.redirect((short) 2, this, enableFlow);
        }
        // 此实现不需要初始化
    }

}
