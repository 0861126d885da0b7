package com.tencent.btts.engine;

import com.tencent.btts.VoiceBuffer;

/** Receives each piece of audio the engine makes, in order, on the synthesizing thread. */
public interface VoiceOutputCallback {
    void voiceOutputCallback(VoiceBuffer data);
}
