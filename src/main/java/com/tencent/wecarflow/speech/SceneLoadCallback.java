/*
 * Handles a scene radio request started from speech control as a SceneRadioManager.PlayCallback.
 * When the list loads, it posts a SceneRadioListChangeEventWrapper on EventBus and lets
 * SpeechControlListenerImpl play any pending scene radio. Otherwise it plays the current scene,
 * passing itself again so the result returns here. On play success with autoPlay, and the play
 * page not in front, it closes any playing video, opens the main page and posts an AtomicEvent.
 * When a song-load error is accepted by handleAccountInvalid, it starts a login whose
 * LoginRetryCallback reissues playSceneRadio with the same songs and autoPlay.
 */
package com.tencent.wecarflow.speech;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.atomicability.AtomicEvent;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.bean.SceneRadioListChangeEventWrapper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 场景电台 请求歌单回调
 */

class SceneLoadCallback implements SceneRadioManager.PlayCallback {
    /**
     * Raw list kept only so a retry after login can resend the same songs.
     */
    final List songs;
    /**
     * Controls navigation in onPlaySuccess and is passed unchanged to the retry.
     */
    final boolean autoPlay;
    final SpeechControlListenerImpl speechListener;

    SceneLoadCallback(SpeechControlListenerImpl speechListener, boolean autoPlay, List songs) {
        this.speechListener = speechListener;
        this.autoPlay = autoPlay;
        this.songs = songs;
    }

    @Override
    public void onSceneListLoadSuccess() {
        // When the list is unchanged, subscribers first get the list with false; if no pending
        // radio is handled, control falls through, so they then get the same list again with true.
        if (SceneRadioManager.getInstance().isSceneListUnchanged()) {
            LogUtils.info("SpeechControlListenerImpl", "isCurrentSceneResponseSameAsLast");

            List<SceneRadio> sceneRadios = SceneRadioManager.getInstance().getSceneListOrEmpty();
            SceneRadioListChangeEventWrapper wrapper = new
                    SceneRadioListChangeEventWrapper(sceneRadios, false);
            EventBus.getDefault().post(wrapper);

            // handlePendingSceneRadio can run twice on the unchanged path: here and again below.
            if (speechListener.handlePendingSceneRadio()) {
                LogUtils.info("SpeechControlListenerImpl", "case1");
                return;
            }
        }
        List<SceneRadio> sceneRadios = SceneRadioManager.getInstance().getSceneListOrEmpty();
        SceneRadioListChangeEventWrapper wrapper = new
                SceneRadioListChangeEventWrapper(sceneRadios, true);
        EventBus.getDefault().post(wrapper);

        if (speechListener.handlePendingSceneRadio()) {
            LogUtils.info("SpeechControlListenerImpl", "case2");
        } else {
            LogUtils.info("SpeechControlListenerImpl", "case3");
            // A null current scene is passed on as an empty id rather than null.
            SceneRadio sceneRadio = SceneRadioManager.getInstance().getCurrentScene();
            String sceneId = sceneRadio == null ? "" : sceneRadio.getSceneId();
            // Passing this routes the play outcome back to onPlaySuccess or onSceneSongsLoadFailed
            // on this same instance.
            SceneRadioManager.getInstance().playSceneById(sceneId, true, this);
        }
    }

    /**
     * A failed list load posts no event and starts no retry.
     */
    @Override
    public void onSceneListLoadFailed(@Nullable ServerErrorMessage error) {
        // do nothing
    }

    @Override
    public void onSceneSongsLoadFailed(ServerErrorMessage error) {
        // Only when handleAccountInvalid returns true does the error go on to ForceLoginHelper;
        // otherwise the failure ends here.
        if (!AccountProxy.getInstance()
                .handleAccountInvalid(error.getCode(), error.getServiceId(),
                        true, LoginFrom.LOGIN_QQ_MUSIC)) {
            return;
        }
        ForceLoginHelper.getInstance().handleAccount(error.getCode(), error.getServiceId(),
                new LoginRetryCallback(this));
    }

    @Override
    public void onPlaySuccess(String sceneId) {
        // Navigation is skipped if autoPlay is off or the play page is already in front.
        if (!autoPlay || ActivityUtils.isPlayPageForeground()) {
            LogUtils.info("SpeechControlListenerImpl", "onPlaySuccess ignore");
        } else {
            // The video player is closed before the main page is launched.
            if (VideoPlayController.getInstance().isVideoPlaying()) {
                VideoPlayController.getInstance().closeVideoPlayer();
            }
            speechListener.launchMainPage();
            AtomicEvent event = new AtomicEvent();
            event.setEventParams(new Bundle());
            // The event carries type 3 and an empty Bundle.
            event.setEventType(3);
            EventBus.getDefault().post(event);
            LogUtils.info("SpeechControlListenerImpl", "onPlaySuccess navi");
        }
    }

    /**
     * 请求歌单登录回调
     */
    class LoginRetryCallback implements UserActionContinuable {
        /**
         * Built with the enclosing instance, yet songs and autoPlay are read from the outer class
         * directly.
         */
        final SceneLoadCallback sceneLoadCallback;

        LoginRetryCallback(SceneLoadCallback sceneLoadCallback) {
            this.sceneLoadCallback = sceneLoadCallback;
        }

        @Override
        public Disposable continueUserAction() {
            sceneLoadCallback.speechListener.playSceneRadio(songs, autoPlay);
            // Returns null, so the caller gets nothing to dispose.
            return null;
        }
    }
}
