/*
 * Base for Hippy detail-page providers that ties a host fragment to play-list and account state.
 * The constructor reads the play-source argument from the host's arguments. onCreate registers a
 * play-index listener and an account listener and reads the current expiry flag; onDestroy clears
 * pending subscriptions and removes both listeners, so the two calls must come in pairs. A change
 * of play index or a player error sends the play state again through refreshPlayState. A logout
 * while the token is not expired closes the page and opens the recommend tab.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.List;

public abstract class DetailsBaseProvider extends JsBaseProviderImpl {

    protected HippyContainerFragment<? extends HippyPageCallback> host;
    /**
     * -1 means no index has been seen yet, so the first index callback only records the index and
     * does not refresh.
     */
    private int lastIndex = -1;

    /**
     * Cleared in onDestroy, so any subscription added here is disposed when the page goes away.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * 播放来源参数
     */
    protected String sourceInfo = "";

    /**
     * 是否过期了
     */
    protected boolean isExpired;

    /**
     * Guards loadOnce so that notifyHostLoaded runs at most once for each provider instance.
     */
    protected boolean isNeedLoad = true;

    /**
     * A missing Bundle and a missing sourceInfo key both leave sourceInfo as the empty string, so
     * it is not null after construction.
     */
    public DetailsBaseProvider(HippyContainerFragment<? extends HippyPageCallback> host) {
        super(host);
        this.host = host;
        Bundle arguments = host.getArguments();
        if (arguments == null) {
            sourceInfo = "";
        } else {
            String from = arguments.getString("sourceInfo");
            this.sourceInfo = from == null ? "" : from;
        }
    }

    /**
     * Returns the empty string only when the host has no arguments at all; for an absent key,
     * Bundle.getString gives null.
     */
    protected String getArgument(String name) {
        Bundle arguments = host.getArguments();
        if (arguments == null) {
            return "";
        }
        return arguments.getString(name);
    }

    protected void loadOnce() {
        if (isNeedLoad) {
            notifyHostLoaded();
            isNeedLoad = false;
        }
    }

    private boolean isFirstLogin = true;

    /**
     * A logout closes the page only while the host has an activity, is not detached and the token
     * is not merely expired, so an expired session keeps the page open.
     */
    protected final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource source) {
            LogUtils.info("DetailsBaseProvider", "onLoginChanged, flag: " + isLogin);
            FragmentActivity activity = host.getActivity();
            if (!isLogin && activity != null
                    && !host.isDetached()
                    && !isExpired) {
                ToastUtils2.showToastRes(R.string.account_logout_tip);
                RouterPageStackHelper.removePageByTag(activity, host.getTag());
                ContentLauncher.launchPage(host.getContext(), "", "tab_recommend");
            }

            // 如果已经登录，重置token过期状态
            if (isLogin) {
                isExpired = false;
            }
        }


        @Override
        public void onExpireChanged(boolean isExpired, TriggerSource source) {
            LogUtils.info("DetailsBaseProvider", "onExpireChanged, flag: " + isExpired);
            // Qualified with the outer class because the parameter has the same name as the field.
            DetailsBaseProvider.this.isExpired = isExpired;
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean openOrClose) {

        }
    };

    private final PlayListManager.PlayIndexListener indexListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onIndexChanged(String id, int index) {
            // Example: indices 3, 3, 5 arrive; the first stores 3, the second returns because
            // nothing changed, the third stores 5 and refreshes.
            if (-1 == lastIndex) {
                lastIndex = index;
                return;
            }
            if (index == lastIndex) {
                return;
            }
            lastIndex = index;

            // 刷新播放状态
            refreshPlayState(FlowPlayBridge.getInstance().isPlaying());
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {

        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int index) {

        }

        @Override
        public void onInfoReloaded(boolean isCurrent) {

        }

        @Override
        public void uploadProgress(BaseMediaBean mediaBean, long progress) {

        }
    };


    /**
     * Only a host that implements Loadable is notified; any other host is left untouched.
     */
    protected void notifyHostLoaded() {
        if (host instanceof Loadable) {
            ((Loadable) host).load();
        }
    }

    public interface Loadable {
        void load();
    }

    @Override
    protected void onPlayError(int errorCode, String errorMsg) {
        LogUtils.info("DetailsBaseProvider", "player onError code: " + errorCode + ", msg: " + errorMsg);
        // Tells the page it is not playing before reading the real player state again below.
        sendPlayState(false);

        // 刷新播放状态
        refreshPlayState(FlowPlayBridge.getInstance().isPlaying());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PlayListManager.getInstance().addIndexListener(indexListener);
        AccountProxy.getInstance().addAccountListener(accountListener);
        // Seeds isExpired from the proxy so the logout check in accountListener has a value before
        // any expiry callback arrives.
        isExpired = AccountProxy.getInstance().isExpired();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes every added subscription and leaves the container itself usable.
        disposables.clear();
        PlayListManager.getInstance().removeIndexListener(indexListener);
        AccountProxy.getInstance().removeAccountListener(accountListener);
    }
}
