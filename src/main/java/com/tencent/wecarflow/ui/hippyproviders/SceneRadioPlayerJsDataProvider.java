/*
 * Connects the scene radio manager to a Hippy scene radio page, building on the QQ music player
 * provider. A listener registered in onCreate and removed in onDestroy turns manager callbacks
 * into loading-state and scene-list events for the page. Each time the page is shown, the
 * personalisation status is checked. If it changed, the scene list is reloaded and replayed before
 * the album check. The album check then sends scene data, or for a non-scene album replaces this
 * page with the general player.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneRadioPlayerJsDataProvider
    extends QQMusicPlayerJsDataProvider {
    /**
     * A scene switch shows loading with the buttons disabled. A songs load failure hides loading
     * but keeps the buttons disabled. A finished load hides loading and enables the buttons. A
     * scene change resends the whole scene list.
     */
    private SceneRadioManager.SceneChangeListener sceneChangeListener = new SceneRadioManager.SceneChangeListener() {

        @Override
        public void onSceneChanged(SceneRadio sceneRadio) {
            sendSceneData();
        }

        @Override
        public void onSceneSwitched(SceneRadio sceneRadio) {
            sendLoadingState(true, false);
        }

        @Override
        public void onSongsLoadFailed(SceneRadio sceneRadio, ServerErrorMessage errorMessage) {
            sendLoadingState(false, false);
        }

        @Override
        public void onSceneLoaded(SceneRadio sceneRadio) {
            sendLoadingState(false, true);
        }
    };

    public SceneRadioPlayerJsDataProvider(HippyContainerFragment<? extends HippyPageCallback> engineContext) {
        super(engineContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is paired with removeListener in onDestroy; without that call the manager would
        // keep calling into this provider after the page is gone.
        SceneRadioManager.getInstance().addListener(sceneChangeListener);

    }

    /**
     * Compares the current personalisation status with the one stored at the last scene radio
     * refresh. If they differ, the code reloads the scene list, restarts scene playback, stores
     * the new status and only then sends album data. If they are equal, album data is sent at
     * once.
     */
    private void checkPermissionPrivacy() {
        boolean currentPersonaliseStatus = PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();
        boolean lastPersonaliseStatus = PermissionPrivacyManager.INSTANCE.lastSceneRadioPermissionPrivacyStatus();
        LogUtils.info("SceneRadioPlayerJsDataProvider", "current is " + currentPersonaliseStatus + " last is: " + lastPersonaliseStatus);
        if (currentPersonaliseStatus != lastPersonaliseStatus) {
            SceneRadioManager.getInstance().requestSceneList(null, "", new SceneRadioManager.PlayCallback() {
                @Override
                public void onSceneListLoadFailed(@Nullable ServerErrorMessage errorMessage) {
                    //do nothing
                }

                @Override
                public void onSceneListLoadSuccess() {
                    SceneRadioManager.getInstance().playSceneById("", true, this);
                    // The status is stored only after a successful load. After a failed load, the
                    // next onShow sees the mismatch again and tries again, and no album data is
                    // sent in the meantime.
                    PermissionPrivacyManager.INSTANCE.updateSceneRadioPermissionPrivacyStatus(currentPersonaliseStatus);
                   sendAlbumData();
                }

                @Override
                public void onPlaySuccess(String id) {
                    //do nothing
                }

                @Override
                public void onSceneSongsLoadFailed(ServerErrorMessage errorMessage) {
                    //do nothing
                }
            });
        } else {
            sendAlbumData();
        }
    }

    /**
     * Reads the album PlayAlbumManager holds right now. No album closes this page. A scene album
     * sends the scene list. Any other album type closes this page and opens the general player
     * from the host activity.
     */
    private void sendAlbumData() {
        BaseAlbumBean baseAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (baseAlbumBean == null) {
            LogUtils.error("SceneRadioPlayerJsDataProvider", "album is null");
            FlowRouter.getInstance().pop();
            return;
        }
        LogUtils.info("SceneRadioPlayerJsDataProvider", "sendDataToHippy() " + baseAlbumBean.getAlbumPlayerType());
        if (TextUtils.equals(baseAlbumBean.getAlbumPlayerType(), "ALBUM_PLAYER_TYPE_SCENE")) {
            sendSceneData();
        } else {
            FlowRouter.getInstance().pop();
            PlayerHippyFragment.launchPlayer(hostFragment.getActivity());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        LogUtils.info("SceneRadioPlayerJsDataProvider", "onHippyViewReady");
        // The check runs on every show, not once, so a personalisation change made elsewhere is
        // picked up when the user returns.
        checkPermissionPrivacy();
    }

    /**
     * Both flags go out together in one event, so every call sets the loading state and the button
     * state at once.
     */
    public void sendLoadingState(boolean isLoading, boolean isEnable) {
        HippyMap dataMap = new HippyMap();
        dataMap.pushBoolean(
            "isLoading",
            isLoading
        );
        dataMap.pushBoolean(
            "enableButtons",
            isEnable
        );
        engineContext.sendMapEvent(dataMap, "event_scene_loading_state");
    }

    /**
     * The currentSceneId key is left out when there is no current scene, and sceneArray is left
     * out when the list is empty. The event is sent anyway, so the page must handle either key
     * being missing.
     */
    public void sendSceneData() {
        HippyMap dataMap = new HippyMap();
        SceneRadio currentScene = SceneRadioManager.getInstance().getCurrentScene();
        if (currentScene != null) {
            dataMap.pushString("currentSceneId", currentScene.getSceneId());
        }
        List<SceneRadio> sceneList = SceneRadioManager.getInstance().getSceneListOrEmpty();
        LogUtils.info("SceneRadioPlayerJsDataProvider", "scenelist size is:" + sceneList.size());
        if (!sceneList.isEmpty()) {
            HippyArray hippyArray = new HippyArray();
            for (SceneRadio sceneRadio : sceneList) {
                HippyMap itemMap = new HippyMap();
                itemMap.pushString("sceneId", sceneRadio.getSceneId());
                itemMap.pushString("sceneName", sceneRadio.getSceneName());
                itemMap.pushString("sceneImage", sceneRadio.getPicUrl());
                itemMap.pushString("backgroundImage", sceneRadio.getBackgroundPic());
                itemMap.pushString("sourceInfo", sceneRadio.getSourceInfo());
                // Every entry gets the same manager-wide source value.
                itemMap.pushString("sceneSource", SceneRadioManager.getInstance().getSceneSource());
                hippyArray.pushMap(itemMap);
            }
            dataMap.pushArray("sceneArray", hippyArray);
        }
        engineContext.sendMapEvent(dataMap, "event_scene_page_data");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SceneRadioManager.getInstance().removeListener(sceneChangeListener);
        ForceLoginHelper.getInstance().unregisterListeners();
    }

    /**
     * EventBus calls this on the main thread. Events for other pages are dropped. Event 828 with
     * params sets lyric view visibility from "isOpen". Every event that gets past the filter, 828
     * included, still reaches the parent handler.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent event) {
        if (isEventNotForThisPage(event)) {
            return;
        }
        if (event.eventId == 828) {
            HippyMap params = event.params;
            if (params != null) {
                boolean isOpen = params.getBoolean("isOpen");
                LogUtils.info("SceneRadioPlayerJsDataProvider", "onUserEvent 828 isOpen: " + isOpen);
                ActivityUtils.setLyricViewShow(isOpen);
            }
        }
        super.onUserEvent(event);
    }

    /**
     * Each outcome is logged, and only a songs load failure does more. It shows an error toast. If
     * the account proxy reports the account invalid, it also asks ForceLoginHelper to handle it
     * with a continuation that replays the current scene using this same callback, so another
     * failure starts the cycle again.
     */
    private final SceneRadioManager.PlayCallback playCallback = new SceneRadioManager.PlayCallback() {
        @Override
        public void onPlaySuccess(String sceneId) {
            LogUtils.info("SceneRadioPlayerJsDataProvider",
                "onPlaySuccess " + sceneId);
        }

        @Override
        public void onSceneListLoadFailed(@Nullable ServerErrorMessage errorMessage) {
            LogUtils.info("SceneRadioPlayerJsDataProvider",
                "onSceneListLoadFailed " + errorMessage);
        }

        @Override
        public void onSceneListLoadSuccess() {
            LogUtils.info("SceneRadioPlayerJsDataProvider",
                "onSceneListLoadSuccess ");
        }

        @Override
        public void onSceneSongsLoadFailed(ServerErrorMessage errorMessage) {
            LogUtils.info("SceneRadioPlayerJsDataProvider",
                "onSceneSongsLoadFailed " + errorMessage);
            ErrorToaster.showErrorToast("SceneRadioPlayerJsDataProvider", engineContext.getContext(), errorMessage.getCode(), errorMessage);
            if (AccountProxy.getInstance().handleAccountInvalid(errorMessage.getCode(), errorMessage.getServiceId(), true, LoginFrom.LOGIN_SUIXINTINGTING)) {
                ForceLoginHelper.getInstance().handleAccount(errorMessage.getCode(), errorMessage.getServiceId(), new UserActionContinuable() {
                    @Override
                    public Disposable continueUserAction() {
                        SceneRadioManager.getInstance().playCurrentScene(SceneRadioPlayerJsDataProvider.this.playCallback);
                        return null;
                    }
                });
            }
        }
    };
}
