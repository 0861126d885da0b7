/*
 * Declares the speech-engine entry point, which extends AbstractApi. initTSpeechEngine takes the
 * Application, three device strings and the media and vision listeners, and the two getters return
 * listeners of those same types. The other methods speak text, hold or release tasks by a long id,
 * and pass app state and semantic context. They also add, update and remove UiViewInfo entries (by
 * element id, singly or in bulk) and register vision callbacks keyed by an action string.
 */
package com.tencent.wecarflow.speech.interfaces;

import android.app.Application;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecarflow.speech.SpeechPageCallback;
import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.List;

public interface ISpeechEngine extends AbstractApi {
    void initTSpeechEngine(Application application, String sn, String hu, String udid,
                           MediaControlListener mediaControlListener,
                           VisionControlListener visionControlListener);

    /**
     * Both overloads key the speech by uniqueId; only this one takes a listener for TTS status.
     */
    void playTTS(long uniqueId, String text, ITTSStatusListener iTTSStatusListener);

    void playTTS(long uniqueId, String text);

    void holdTask(long uniqueId);

    void releaseTask(long uniqueId);

    //设置apppState
    void setAppState(int state);

    MediaControlListener getSpeechControlListener();

    void setSemanticContext(SemanticContext semanticContext);

    VisionControlListener getSpeechVisionControlListener();

    //屏幕上技能图标状态
    boolean getVisionBubbleStatus();


    // 添加修改回调
    void addOnVisionCallback(String action, SpeechPageCallback visionCallback);

    void removeOnVisionCallback(String action);

    void addUiViewBeans(List<UiViewInfo> viewBeans);

    void addUiViewBean(UiViewInfo viewBean);

    void removeUiViewBean(String elementID);

    void removeUiViewBeans(List<String> ElementIDs);

    void updateVisionView(List<UiViewInfo> views);

    void removeAllVisionBeans();
}
