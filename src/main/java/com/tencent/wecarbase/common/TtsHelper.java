/*
 * Static helper that passes non-empty text to the TTSProxy singleton; null or empty text is
 * dropped with no call.
 */
package com.tencent.wecarbase.common;

import android.text.TextUtils;

import com.tencent.wecarbase.tts.TTSProxy;

/**
 * Speaks a notification's voice text through the SDK's TTS proxy.
 */
public final class TtsHelper {

    private TtsHelper() {
    }

    public static void speak(String text) {
        if (!TextUtils.isEmpty(text)) {
            TTSProxy.getInstance().play(text);
        }
    }
}
