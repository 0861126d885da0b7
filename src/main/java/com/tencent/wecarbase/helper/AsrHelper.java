/*
 * Manages one wakeup scene at a time: setWakeupGroup stores the keyword lists, startWakeupScene
 * builds an AsrScene from them and starts it through SpeechManager, and stopWakeupScene stops it.
 */
package com.tencent.wecarbase.helper;

import android.text.TextUtils;

import com.tencent.wecarbase.client.SpeechManager;
import com.tencent.wecarbase.speech.AsrScene;
import com.tencent.wecarbase.speech.WakeupListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsrHelper{
    private Map<String, List<String>> mAsrMap = null;
    private AsrScene mScene;

    /**
     * 设置唤醒词组，以(String，List)格式的ASRMAP的形式传入
     * 该设置方法必须在调用startWakeupscene方法之前
     * @param asrMap
     */
    public void setWakeupGroup(HashMap<String, List<String>> asrMap){
        mAsrMap = asrMap;
    }

    /**
     *开启语音识别唤醒场景，此方法执行前必须先执行setWakeupGroup方法
     * @param sceneId 设置的场景id
     * @param listener 设置识别结果监听方法
     */
    public void startWakeupScene(String sceneId, WakeupListener listener) {
        // With no group set, or an empty one, nothing starts; a scene that is already running is
        // stopped before a new one replaces it.
        if (mAsrMap == null || mAsrMap.size() == 0) {
            return;
        }

        if (mScene != null) {
            stopWakeupScene();
        }
        mScene = new AsrScene(sceneId);

        for (String mKeyWord : mAsrMap.keySet()) {
            // Empty keys are skipped, and their lists are never added.
            if (!TextUtils.isEmpty(mKeyWord)) {
                mScene.addWakeupKeywords(mKeyWord, mAsrMap.get(mKeyWord));
            }
        }

        SpeechManager.getInstance().startWakeupScene(mScene, listener);
    }

    /**
     * 停止语音识别唤醒场景,此方法执行前必须先执行start方法
     */
    public void stopWakeupScene(){
        if(mScene == null){
            return ;
        }
        // The scene is stopped only while the group map is still non-empty; otherwise mScene stays
        // set.
        if(mAsrMap == null || mAsrMap.size() == 0){
            return;
        }
        SpeechManager.getInstance().stopWakeupScene(mScene);
        mScene = null;
    }
}
