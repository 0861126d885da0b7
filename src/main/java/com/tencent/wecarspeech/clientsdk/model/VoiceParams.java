/*
 * Adds the speech-recognition callback to the inherited voice parameters. Its toString prints only
 * the basic speech fields; unlike SmartParams, it omits semanticContext, requestVuiPolicy and the
 * callback.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.interfaces.ISSRCallback;

/**
 * 用来保存用户调用语音识别时所需要用到的参数
 */
@Keep
public class VoiceParams extends BaseVoiceParams{
    public ISSRCallback ssrCallback;


    @Override
    public String toString() {
        return "VoiceParams{" +
                "tts='" + tts + '\'' +
                ", ttsSequence=" + ttsSequence +
                ", hints=" + hints +
                ", displayVrSprite=" + displayVrSprite +
                ", playSound=" + playSound +
                ", speechTimeout=" + speechTimeout +
                ", speechSilTimeout=" + speechSilTimeout +
                ", vadEndSilTimeout=" + vadEndSilTimeout +
                '}';
    }
}
