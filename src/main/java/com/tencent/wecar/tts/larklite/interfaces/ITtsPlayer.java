/*
 * The engine contract TtsPlayerProxy hands its calls to. Playback is asked for either with a
 * stream type and usage flag or with AudioAttributes, and each request returns an id that stopPlay
 * takes. The speaker can be read and set as a string id with a display name, as a number, or as
 * the official or a custom speaker; setAppendTtsSpeakerPath reports its result as an int.
 */
package com.tencent.wecar.tts.larklite.interfaces;

import android.content.Context;
import android.media.AudioAttributes;

/**
 * A TTS engine: the offline synthesizer (TtsPlayer) or the system TTS (AndroidTtsPlayer).
 */
public interface ITtsPlayer {
    void initTts(Context context);

    boolean isInited();

    String playTts(String text, int streamType, int speedLevel, ITtsListener listener, boolean isUsage);

    String playTts(String text, int speedLevel, ITtsListener listener, AudioAttributes audioAttributes);

    void stopPlay(String msgId);

    String getTtsSpeaker();

    String getTtsSpeakerName();

    String[] getAvailableTtsSpeaker();

    void setTtsSpeaker(String speaker);

    void setTtsSpeakerInfo(String speakerId, String speakerName);

    void setSpeaker(int speaker);

    int getSpeaker();

    boolean isOfficialTtsSpeaker();

    void setOfficialSpeaker();

    String getCustomSpeaker();

    void setCustomSpeaker(String speaker);

    int setAppendTtsSpeakerPath(String path);

    void addSpeakerListener(ISpeakerListener listener);
}
