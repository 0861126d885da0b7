package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.ISpeechStateCallback;

/**
 * Listener of the voice assistant's speech state, registered with registSpeechStateCallback.
 */
@Keep
public abstract class SpeechStateCallback extends ISpeechStateCallback.Stub {
}
