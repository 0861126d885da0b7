/*
 * Last play chain step, which starts scene radio recommendation and never passes on. It stops
 * early for the default request source, and with onFail 20014 when required permissions are
 * missing. A one-shot cancel flag in default MMKV suppresses one run. Otherwise playback starts
 * when the auto-load config or callback.doRecommend asks for it, and on first app use without
 * playback the login flow runs once. Song load failures may trigger login and then a fresh scene
 * request.
 */
package com.tencent.wecarflow.playlist;

import android.util.Log;

import androidx.annotation.Nullable;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.PermissionHandler;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.List;

public class OnlineChain extends PlayChainHandler {
    @Override
    public void handle(final PlayChainCallback callback, final int index, List<PlayChainHandler> chain) {
        // Returns without touching the callback.
        if (PackageUtils2.isDefaultReqFrom()) {
            LogUtils.info("ChainOnline", "in open biz sdk, no need playSceneRadio!");
            return;
        }
        boolean isAuto = MusicConfigManager.getInstance().getMusicStatusConfigBean().isAutoLoadAudio();
        LogUtils.info("ChainOnline", "deal isAutoloadAudio: " + isAuto);
        if (!PermissionHandler.hasRequiredPermissions()) {
            if(callback!=null) {
                callback.onFail(20014, "No Essential Permission");
            }
            LogUtils.info("ChainOnline", "deal isAutoloadAudio No Essential Permission");
            return;
        }
        // Stays true unless the stored first-use flag says otherwise.
        boolean openAppFirst = true;
        MMKV mainMK = MMKV.defaultMMKV();
        if (mainMK != null) {
            boolean cancel = mainMK.decodeBool("key_cancel_sxtt",false);
            openAppFirst = mainMK.decodeBool("key_app_first_use",true);
            // The cancel flag is consumed: it is cleared so the next run proceeds, while this run
            // plays nothing.
            if (cancel) {
                mainMK.encode("key_cancel_sxtt", false);
                if (openAppFirst) {
                    //先把开关值更新，再弹授权弹窗
                    mainMK.encode("key_app_first_use", false);
                    doAgreeLogin();
                }
                return;
            }
        }

        LogUtils.info("ChainOnline", "isAutoloadAudio doRecommend: " + (callback!=null?callback.doRecommend():null)+ ", canceled: " +
                isCancelled()+",firstUse:"+openAppFirst);
        // && binds tighter: auto-load alone suffices, otherwise a non-null callback must ask for
        // recommendation.
        if (isAuto || callback!=null && callback.doRecommend()) {
            if (!isCancelled()) {
                playSceneRadio(callback);
            } else {
                LogUtils.info("ChainOnline", "Cancel by focus loss");
            }
        } else {
            if (openAppFirst) {
                //先把开关值更新，再弹授权弹窗
                mainMK.encode("key_app_first_use", false);
                doAgreeLogin();
            }
        }
    }

    /**
     * errorCode is 0 for a valid session, 11004 when logged out and 11008 when expired, with the
     * later check winning: logged out and expired gives 11008. If handleAccountInvalid declines,
     * nothing more happens; otherwise the continuation opens the service binding guide.
     */
    private void doAgreeLogin(){
        // 判断是否要登录
        int errorCode = 0;
        if (!AccountProxy.getInstance().isLoggedIn()) {
            errorCode = 11004;
        }
        if (AccountProxy.getInstance().isExpired()) {
            errorCode = 11008;
        }
        boolean needLogin = AccountProxy.getInstance().handleAccountInvalid(errorCode, 0, true, LoginFrom.LOGIN_QQ_MUSIC);
        Log.d("ChainOnline","doAgree invalid:" + needLogin);
        if(!needLogin){
            return;
        }
        ForceLoginHelper.getInstance().handleAccount(errorCode, 0, new UserActionContinuable() {
            @Override
            public io.reactivex.disposables.Disposable continueUserAction() {
                ActivityUtils.openServiceBindingGuide(ContextHolder2.getContext());
                return null;
            }
        });
    }

    /**
     * Each call issues a new scene list request; results arrive on the listener below, which is
     * also handed to playSceneById.
     */
    private void playSceneRadio(final PlayChainCallback callback) {
        SceneRadioManager.getInstance().setSceneSource("3");
        SceneRadioManager.getInstance().requestSceneList(null, "", new SceneRadioManager.PlayCallback() {
            @Override
            public void onSceneSongsLoadFailed(ServerErrorMessage message) {
                LogUtils.info("ChainOnline", "isAutoloadAudio onSceneSongsLoadFailed: " + message);
                handleLoginError(message,callback);

            }

            @Override
            public void onSceneListLoadSuccess() {
                LogUtils.info("ChainOnline", "isAutoloadAudio onSceneListLoadSuccess: ");
                boolean hasNewPlay = PlayListManager.getInstance().getCurrentMedia() != null;
                LogUtils.warn("ChainOnline", "hasNewPlay: " + hasNewPlay);
                if (hasNewPlay) {
                    //已经有新的播放了，直接return，不再播放场景列表
                    return;
                }
                // Without a callback, the last play state decides, as in the history chain.
                SceneRadioManager.getInstance().playSceneById("", callback == null ? PlayChainWrapper.getInstance().getLastPlayState() : callback.autoPlay(), this);
            }

            @Override
            public void onSceneListLoadFailed(@Nullable ServerErrorMessage message) {
                // List load failure is only logged; the callback gets no onFail.
                LogUtils.info("ChainOnline", "isAutoloadAudio onSceneListLoadFailed: " + message);
            }

            @Override
            public void onPlaySuccess(String msg) {
                LogUtils.info("ChainOnline", "isAutoloadAudio onPlaySuccess: " + msg);
            }
        });
    }

    /**
     * Login may start automatically per callback.autoLogin, or per app foreground with no
     * callback; once the user completes the account step, playSceneRadio reruns from the list
     * request.
     */
    private void handleLoginError(ServerErrorMessage message,final PlayChainCallback callback){
        if (AccountProxy.getInstance().handleAccountInvalid(message.getCode(), message.getServiceId(), callback == null ? ActivityUtils.isAppForeground() : callback.autoLogin(),LoginFrom.LOGIN_SUIXINTINGTING)) {
            ForceLoginHelper.getInstance().handleAccount(message.getCode(), message.getServiceId(), new UserActionContinuable() {
                @Override
                public io.reactivex.disposables.Disposable continueUserAction() {
                    playSceneRadio(callback);
                    return null;
                }
            });
        }
    }
}
