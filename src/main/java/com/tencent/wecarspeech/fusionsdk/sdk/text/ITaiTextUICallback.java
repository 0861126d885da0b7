/*
 * Single callback that delivers the voice view context as a string.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

public interface ITaiTextUICallback {
    /** 语音所在Activity视图变化 */
    void onVrViewContextChange(String context);
}
