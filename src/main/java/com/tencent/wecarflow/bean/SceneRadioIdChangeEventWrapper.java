/*
 * Event carrying one scene ID, set once in the constructor and exposed only through a getter.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

/**
 * 播放的电台ID变化Event通知事件
 */
@Keep
public class SceneRadioIdChangeEventWrapper {
    private String mSceneId;

    public SceneRadioIdChangeEventWrapper(String sceneId) {
        this.mSceneId = sceneId;
    }

    public String getSceneId() {
        return mSceneId;
    }
}
