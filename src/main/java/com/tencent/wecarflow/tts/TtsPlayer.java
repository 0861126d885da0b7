/*
 * LocalTTSProxy's local path calls playTTS with the caller's listener or its default one, and only
 * after checking that the text is not empty.
 */
package com.tencent.wecarflow.tts;

/**
 * A TTS engine the channel config names (channel.tts.*Engine); ChannelManagerWrapper creates it by
 * class name, calls init and hands it to LocalTTSProxy.
 */
public interface TtsPlayer {

    void init(boolean enableFlow);

    void playTTS(String ttsText, ITTSStatusListener listener);
}
