/*
 * Receives SceneRadioManager's results for a scene started by RecommendPresenter.playSceneRadio
 * and forwards them to the view through the presenter's weak view reference. After the scene list
 * loads, it calls playSceneOrLoadList again with itself, so the second round can play and end in
 * onPlaySuccess. A song-load failure that needs login hands a SceneRetryAction to
 * ForceLoginHelper, which repeats playSceneRadio.
 */
package com.tencent.wecarflow.ui.action;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.recpage.RecommendView;

class SceneLoadCallback implements SceneRadioManager.PlayCallback {

    final RecommendPresenter presenter;
    final boolean openPlayer;
    final String sceneId;
    final String sourceId;

    SceneLoadCallback(RecommendPresenter presenter, boolean openPlayer, String sceneId, String sourceId) {

        this.presenter = presenter;
        this.openPlayer = openPlayer;
        this.sceneId = sceneId;
        this.sourceId = sourceId;
    }

    @Override
    public void onSceneListLoadSuccess() {
        // An empty source id is passed on this second call, unlike the sourceId stored for
        // retries.
        SceneRadioManager.getInstance().playSceneOrLoadList("", SceneLoadCallback.this);
        RecommendView view = presenter.viewRef.get();
        if (view != null) {
            view.onSceneListLoadSuccess();
        }
    }

    @Override
    public void onSceneListLoadFailed(ServerErrorMessage err) {
        RecommendView view = presenter.viewRef.get();
        if (view != null) {
            view.onSceneListLoadFailed(err);
        }
    }

    @Override
    public void onSceneSongsLoadFailed(ServerErrorMessage err) {
        RecommendView view = presenter.viewRef.get();
        if (view != null) {
            view.onSceneSongsLoadFailed(err);
        }
        if (!AccountProxy.getInstance().handleAccountInvalid(err.getCode(), err.getServiceId(), true,
                LoginFrom.LOGIN_QQ_MUSIC)) {
            //如果不需要弹窗登录，直接返回
            return;
        }
        ForceLoginHelper.getInstance().handleAccount(err.getCode(), err.getServiceId(), new SceneRetryAction(SceneLoadCallback.this));
    }

    @Override
    public void onPlaySuccess(String sceneId) {
        RecommendView view = presenter.viewRef.get();
        if (view != null) {
            // Reports the openPlayer value captured when playback was requested, with false as the
            // second flag.
            view.onSceneRadioPlayed(openPlayer, false);
        }
    }
}
