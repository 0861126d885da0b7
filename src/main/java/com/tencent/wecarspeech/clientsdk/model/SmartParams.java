/*
 * Adds two fields to the inherited voice parameters: a map from topic words to their scene words,
 * and the STRV result callback. toString prints the scene-word map together with the inherited
 * fields, including semanticContext and requestVuiPolicy. The callback is left out of toString.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.interfaces.ISTrvCallback;

import java.util.Map;
import java.util.Set;

/**
 * 用来保存用户调用strv时所需要用到的参数
 */
@Keep
public class SmartParams extends BaseVoiceParams{
    /**
     * 用于保存由话题词及其对应的场景词
     */
    public Map<String, Set<String>> sceneWords;

    /**
     * TRV结果回调
     */
    public ISTrvCallback strvCallback;


    @Override
    public String toString() {
        return "SmartParams{" +
                "sceneWords=" + sceneWords +
                ", tts='" + tts + '\'' +
                ", ttsSequence=" + ttsSequence +
                ", hints=" + hints +
                ", displayVrSprite=" + displayVrSprite +
                ", playSound=" + playSound +
                ", speechTimeout=" + speechTimeout +
                ", speechSilTimeout=" + speechSilTimeout +
                ", vadEndSilTimeout=" + vadEndSilTimeout +
                ", semanticContext=" + semanticContext +
                ", requestVuiPolicy=" + requestVuiPolicy +
                '}';
    }
}
