/*
 * Event pairing a scene radio list with a flag saying whether to refresh it. Both fields are
 * final.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 电台列表变化Event通知事件
 */
@Keep
public class SceneRadioListChangeEventWrapper {
    private final boolean mRefreshList;
    private final List<SceneRadio> mSceneRadioList;

    public SceneRadioListChangeEventWrapper(List<SceneRadio> sceneRadioList, boolean refreshList) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // the getter.
        this.mSceneRadioList = sceneRadioList;
        this.mRefreshList = refreshList;
    }

    public List<SceneRadio> getSceneRadioList() {
        return mSceneRadioList;
    }

    public boolean isRefreshList() {
        return mRefreshList;
    }
}
