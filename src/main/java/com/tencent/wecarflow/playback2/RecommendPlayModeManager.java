/*
 * Chooses the play mode for recommend play without user choice or persistence: init, clearState,
 * savePlayMode and switchPlayMode all end in selectMode. selectMode sets the inherited mode to
 * sceneRadioMode when PlayListUtil reports a scene album and to sequenceMode otherwise. setTotal
 * feeds the count to both of these and to loopMode, so whichever is selected later already knows
 * it.
 */
package com.tencent.wecarflow.playback2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * <p>
 * 随心听的mode选择
 * 不需要持久化存储
 */
public class RecommendPlayModeManager extends BasePlayModeManager {
    private OneWayMode sceneRadioMode = new OneWayMode();

    @Override
    public void init(Context context) {
        initMode(0);
    }

    /**
     * The playMode argument is not read; only the scene-album check decides.
     */
    private void initMode(int playMode) {
        PlayListUtil util = new PlayListUtil();
        LogUtils.info("RecommendPlayModeManager", "initMode isSceneRadio " + util.isSceneAlbum());
        selectMode();
    }

    @Override
    public int getPreIndex(int currentIndex) {
        PlayListUtil util = new PlayListUtil();
        LogUtils.info("RecommendPlayModeManager", "pre isSceneRadio " + util.isSceneAlbum());
        if (util.isSceneAlbum()) {
            //场景的强制为单向模式
            return sceneRadioMode.computePreIndex(currentIndex);
        } else {
            return sequenceMode.computePreIndex(currentIndex);
        }
    }

    @Override
    public void savePlayMode(Context context, int playMode) {
        LogUtils.info("RecommendPlayModeManager", "setMode mode: " + playMode + ", Recommend Play does not support this");
        // The requested mode is dropped; the selection is simply recomputed.
        selectMode();
    }

    @Override
    public void switchPlayMode(Context context) {
        LogUtils.info("RecommendPlayModeManager", "switchMode: , Recommend Play does not support this");
        selectMode();
    }

    private void selectMode() {
        PlayListUtil util = new PlayListUtil();
        LogUtils.info("RecommendPlayModeManager", "selectMode isSceneRadio " + util.isSceneAlbum());
        if (util.isSceneAlbum()) {
            //场景的强制为单向模式
            mode = sceneRadioMode;
        } else {
            //其他时候 强制都恢复为顺序列表模式
            mode = sequenceMode;
        }
    }

    @Override
    public boolean isNeedPersist() {
        return false;
    }

    @Override
    public void setTail(int index) {

    }

    @Override
    public void setTotal(int total) {
        sceneRadioMode.setTotal(total);
        sequenceMode.setTotal(total);
        loopMode.setTotal(total);
    }

    @Override
    public int getPlayMode() {
        return super.getPlayMode();
    }

    @NonNull
    @Override
    public String toString() {
        return "RecommendPlayModeManager:" + super.toString();
    }

    @Override
    public void clearState() {
        initMode(0);
    }
}
