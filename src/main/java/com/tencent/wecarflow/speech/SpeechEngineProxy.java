/*
 * Adapts the ISpeechEngine interface onto a single DingDangSpeechEngine that each proxy owns,
 * mapping calls one-to-one for view registration, task hold and release, TTS playback and semantic
 * context. WeCarFlowSpeechTask creates one instance and registers it with TaesManager, where
 * VisionManager looks it up. The controller getters return whatever initTSpeechEngine handed to
 * the engine. setAppState is the only method that reshapes its input instead of passing it
 * straight through.
 */
package com.tencent.wecarflow.speech;

import android.app.Application;

import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.speech.interfaces.MediaControlListener;
import com.tencent.wecarflow.speech.interfaces.VisionControlListener;
import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.List;

class SpeechEngineProxy implements ISpeechEngine {
    /**
     * Created with the proxy and never replaced, so all calls go to the same engine instance.
     */
    private final DingDangSpeechEngine engine = new DingDangSpeechEngine();

    @Override
    public void addUiViewBean(UiViewInfo uiViewInfo) {
        engine.addUiViewInfo(uiViewInfo);
    }

    @Override
    public void addUiViewBeans(List<UiViewInfo> uiViewInfos) {
        engine.addUiViewInfos(uiViewInfos);
    }

    @Override
    public MediaControlListener getSpeechControlListener() {
        return engine.getMediaController();
    }

    @Override
    public VisionControlListener getSpeechVisionControlListener() {
        return engine.getVisionControl();
    }

    @Override
    public boolean getVisionBubbleStatus() {
        // Reports the engine's own bubble flag; VisionManager combines it with the flow
        // configuration before deciding whether the bubble shows.
        return engine.isVisionBubbleShown();
    }

    @Override
    public void holdTask(long reqId) {
        engine.holdTask(reqId);
    }

    @Override
    public void initTSpeechEngine(Application application, String appId, String appKey, String phoneId, MediaControlListener mediaController, VisionControlListener visionControl) {
        LogUtils.info("SpeechProxy", "init " + appId);
        // The engine is initialised first, and only then are the media and vision controllers
        // attached to it.
        engine.init(application, appId, appKey, phoneId);
        engine.setMediaController(mediaController);
        engine.setVisionControl(visionControl);
    }

    @Override
    public void playTTS(long reqId, String text) {
        engine.playTts(reqId, text);
    }

    @Override
    public void releaseTask(long reqId) {
        engine.releaseTask(reqId);
    }

    @Override
    public void removeAllVisionBeans() {
        engine.clearUiViewInfos();
    }

    @Override
    public void removeUiViewBean(String id) {
        engine.removeUiViewInfo(id);
    }

    @Override
    public void removeUiViewBeans(List<String> ids) {
        engine.removeUiViewInfos(ids);
    }

    @Override
    public void setAppState(int appState) {
        // 3、4、6 为离开状态，分别清除 1、2、5
        switch (appState) {
            case 1:
            case 2:
            case 5:
                engine.setState(appState);
                break;
            // A leave state clears only its matching enter state: for example, 4 calls
            // clearState(2) and leaves states 1 and 5 set.
            case 3:
                engine.clearState(1);
                break;
            case 4:
                engine.clearState(2);
                break;
            case 6:
                engine.clearState(5);
                break;
            // Any other value, such as 0 or 7, is ignored.
            default:
                break;
        }
    }

    @Override
    public void setSemanticContext(SemanticContext semanticContext) {
        engine.setSemanticContext(semanticContext);
    }

    @Override
    public void updateVisionView(List<UiViewInfo> uiViewInfos) {
        engine.updateUiViewInfos(uiViewInfos);
    }

    /**
     * Overload of playTTS that also forwards a status listener to the engine.
     */
    @Override
    public void playTTS(long taskId, String text, ITTSStatusListener ttsStatusListener) {
        engine.playTtsWithListener(taskId, text, ttsStatusListener);
    }

    @Override
    public void addOnVisionCallback(String keywords, SpeechPageCallback speechPageCallback) {

    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void removeOnVisionCallback(String keywords) {

    }
}
