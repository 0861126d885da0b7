/*
 * Retry hook used after a forced login; it reruns playSceneRadio with the stored scene, source and
 * openPlayer, always as a shelf-button call, and returns null.
 */
package com.tencent.wecarflow.ui.action;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class SceneRetryAction implements UserActionContinuable {

    final SceneLoadCallback callback;

    SceneRetryAction(SceneLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public Disposable continueUserAction() {
        callback.presenter.playSceneRadio(callback.sceneId, callback.sourceId, callback.openPlayer, true);
        return null;
    }
}
