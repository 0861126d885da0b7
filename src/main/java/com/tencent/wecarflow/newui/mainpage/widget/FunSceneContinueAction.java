/*
 * Captures a scene player, a scene radio and an autoplay flag so that a deferred user action can
 * later replay the scene through playScene.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.utils.UserActionContinuable;

public final class FunSceneContinueAction implements UserActionContinuable {

    public final FlowFunScenes.ScenePlayer funScene;
    public final SceneRadio sceneRadio;
    public final boolean autoPlay;

    public FunSceneContinueAction(FlowFunScenes.ScenePlayer funScene,
                                  SceneRadio sceneRadio,
                                  boolean autoPlay) {
        this.funScene = funScene;
        this.sceneRadio = sceneRadio;
        this.autoPlay = autoPlay;
    }

    /**
     * Calls playScene directly and returns null; no Disposable is produced here.
     */
    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        funScene.playScene(sceneRadio, autoPlay);
        return null;
    }
}
