/*
 * Gets the numeric speaker used by setSpeaker and getSpeaker; ITtsSpeakerListener gets the string
 * id.
 */
package com.tencent.wecar.tts.larklite.interfaces;

/**
 * Old speaker listener, by the numeric speaker.
 */
@Deprecated
public interface ISpeakerListener {
    void onSpeakerChanged(int speaker);
}
