/*
 * Adds to the ICall contract the operations that drive the text engine: an init callback and flag,
 * pushing context and UI text outward, and audio recording control by session id. The three
 * record-status calls query, apply for and release the recording status.
 */
package com.tencent.wecarintraspeech.fusionadapter.fusion.textengine;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.fusionsdk.sdk.common.ICall;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.vframework.IRecordCallback;

@Keep
public interface ITextEngineInvoke extends ICall {

    void setInitCallback(InitCallback callback);

    boolean isFusionSDKInit();

    void updateContextInfo(String contextInfo);
    
    void updateUiTextInfo(String uiTextInfo);

    AudioRecordResult startAudioRecordSync(AudioRecordParam param, IRecordCallback callback);

    void stopAudioRecord(String sessionId);

    void cancelAudioRecord(String sessionId);

    boolean getRecordStatus();

    boolean applyRecordStatus();

    boolean releaseRecordStatus();

    /**
     * Fired when a text.init command reaches the implementing manager.
     */
    interface InitCallback {
        void onInit();
    }
}
