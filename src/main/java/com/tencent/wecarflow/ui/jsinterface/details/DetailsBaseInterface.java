/*
 * Shared base for the details-page JS interfaces hosted in a Hippy container fragment. The
 * constructor reads sourceInfo from the fragment arguments. onCreate registers three listeners
 * (playback status, playlist index and account state), and onDestroy clears the disposables and
 * unregisters them, so the two calls must come in pairs. The listeners push play state to the JS
 * provider when playback fails or the playing index moves, and on logout they close the page and
 * open the recommend tab unless the account is only expired. Subclasses supply getServiceType,
 * which matchesEvent compares against each event's serviceType, and they use rejectWithError,
 * initOnce and consumePlayAllFlag while handling requests.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowPlayCtrl;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.hippy.base.JsCommonFragment;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.jsinterface.JsInterface;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public abstract class DetailsBaseInterface implements JsInterface {
    private static final String TAG = "DetailsBaseInterface";
    /**
     * Index last reported by the playlist. The value -1 means none has been seen yet, so the first
     * onIndexChanged only records it and does not notify JS.
     */
    private int currentIndex = -1;
    /**
     * Seeded from AccountProxy in onCreate and updated by onExpireChanged. While it is true, a
     * logout does not close the page.
     */
    protected boolean expired;
    protected final JsBaseProviderImpl provider;
    protected final HippyContainerFragment pageHost;
    private final IFlowPlayCtrl.IFlowPlayStatusListener playStatusListener = new IFlowPlayCtrl.IFlowPlayStatusListener() {
        @Override
        public void onPlay(boolean playWhenReady) {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onProgressUpdate(long duration, long bufferedPosition) {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onBufferingEvent(int bufferSize) {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // A playback error always reports not-playing to JS; the other playback callbacks do
            // nothing here.
            DetailsBaseInterface.this.provider.sendPlayState(false);
        }

        @Override
        public void onAudioSessionId(int sessionid) {
        }
    };
    private final PlayListManager.PlayIndexListener playlistListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onIndexChanged(String albumId, int index) {
            // Example: a first call with index 3 stores 3 silently. A later call with 5 stores 5
            // and sends the current isPlaying state. A repeat of 5 sends nothing. The albumId is
            // not consulted.
            if (-1 == DetailsBaseInterface.this.currentIndex) {
                DetailsBaseInterface.this.currentIndex = index;
                return;
            }
            if (index != DetailsBaseInterface.this.currentIndex) {
                DetailsBaseInterface.this.currentIndex = index;
                DetailsBaseInterface.this.provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
            }
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int willPlayId) {
        }

        @Override
        public void onInfoReloaded(boolean success) {
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
        }

        @Override
        public void uploadProgress(BaseMediaBean mediaBean, long progress) {
        }
    };
    /**
     * Holds in-flight subscriptions. It is cleared in onDestroy, and subclasses also clear it to
     * drop an older request before starting a new one.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays true until initOnce has run initPage the first time.
     */
    protected boolean firstLoad;
    private final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onExpireChanged(boolean flag, TriggerSource source) {
            LogUtils.info(DetailsBaseInterface.TAG, "onExpireChanged, flag: " + flag);
            DetailsBaseInterface.this.expired = flag;
        }

        @Override
        public void onLoginChanged(boolean flag, TriggerSource source) {
            LogUtils.info(DetailsBaseInterface.TAG, "onLoginChanged, flag: " + flag);
            FragmentActivity activity = DetailsBaseInterface.this.pageHost.getActivity();
            // Only a real logout (flag false) on a page that is still attached to a live activity,
            // and not caused by expiry, shows the toast, removes this page from the router stack
            // by its fragment tag and opens the recommend tab.
            if (!flag && activity != null && !DetailsBaseInterface.this.pageHost.isDetached() && !DetailsBaseInterface.this.expired) {
                ToastUtils2.showToastRes(R.string.account_logout_tip);
                RouterPageStackHelper.removePageByTag(activity, DetailsBaseInterface.this.pageHost.getTag());
                ContentLauncher.launchPage(DetailsBaseInterface.this.pageHost.getContext(), "", "tab_recommend");
            }
            // A fresh login clears the expired state, so a later logout is handled normally.
            if (flag) {
                DetailsBaseInterface.this.expired = false;
            }
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean open) {
        }
    };
    protected String sourceInfo;
    /**
     * Guards consumePlayAllFlag, so the playAllOnStart argument is acted on at most once per
     * instance.
     */
    private boolean playAllPending = true;

    protected abstract int getServiceType();

    protected void initPage() {
        HippyContainerFragment hippyContainerFragment = this.pageHost;
        if (hippyContainerFragment instanceof JsCommonFragment) {
            ((JsCommonFragment) hippyContainerFragment).reportOpenFrom();
        }
    }

    public DetailsBaseInterface(JsBaseProviderImpl provider) {
        this.sourceInfo = "";
        this.firstLoad = true;
        this.provider = provider;
        this.pageHost = provider.getFragment();
        // sourceInfo ends up as the argument value, or as an empty string when there are no
        // arguments or the key is missing, so it is never null.
        Bundle bundle = this.pageHost.getArguments();
        if (bundle == null) {
            this.sourceInfo = "";
            return;
        }
        String data = bundle.getString("sourceInfo");
        this.sourceInfo = data;
        if (data == null) {
            this.sourceInfo = "";
        }
    }

    /**
     * Returns 0 when the fragment has no arguments. Bundle.getInt also gives 0 for a missing key.
     */
    protected int getIntArgument(String key) {
        Bundle bundle = this.pageHost.getArguments();
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(key);
    }

    /**
     * Returns an empty string only when there are no arguments. A missing key still yields null
     * from Bundle.getString.
     */
    protected String getStringArgument(String key) {
        Bundle bundle = this.pageHost.getArguments();
        if (bundle == null) {
            return "";
        }
        return bundle.getString(key);
    }

    /**
     * Converts the business error to a server message, rejects the promise with a map holding the
     * error code and the page name, then shows an error toast for the same code.
     */
    protected void rejectWithError(FlowBizErrorException bizError, Promise promise) {
        ServerErrorMessage message = BizErrorConverter.toServerMessage(bizError);
        LogUtils.error(TAG, "onDetailsFailed: code=" + message.getCode());
        HippyMap map = new HippyMap();
        map.pushInt("errorCode", message.getCode());
        map.pushString("page", this.provider.getPageName());
        promise.reject(map);
        ErrorToaster.showErrorToast(TAG, this.pageHost.getContext(), message.getCode(), message);
    }

    protected void initOnce() {
        if (this.firstLoad) {
            initPage();
            this.firstLoad = false;
        }
    }

    /**
     * Sends the provider an error state built from zero codes and empty strings. FunSongInterface
     * calls this just before refetching its list.
     */
    protected void notifyEmptyError() {
        this.provider.sendErrorState(new ServerErrorMessage(0, "", 0, ""));
    }

    protected boolean matchesEvent(HippyUserEvent event) {
        JsBaseProviderImpl jsBaseProviderImpl = this.provider;
        // Returns false when there is no provider, when the event carries no params, or when its
        // serviceType differs from getServiceType. Subclasses can widen this check.
        if (jsBaseProviderImpl == null || event.params == null || getServiceType() != event.params.getInt("serviceType")) {
            return false;
        }
        return true;
    }

    /**
     * Returns playAllOnStart from the arguments on the first call only. Every later call, and a
     * first call with no arguments, returns false.
     */
    protected boolean consumePlayAllFlag() {
        if (!this.playAllPending) {
            return false;
        }
        this.playAllPending = false;
        Bundle bundle = this.pageHost.getArguments();
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean("playAllOnStart");
    }

    @Override
    public void onCreate() {
        FlowBizServiceProvider.getFlowPlayCtrl().registerListener(this.playStatusListener);
        PlayListManager.getInstance().addIndexListener(this.playlistListener);
        AccountProxy.getInstance().addAccountListener(this.accountListener);
        // Expiry is read after the account listener is added, which seeds expired with the current
        // state.
        this.expired = AccountProxy.getInstance().isExpired();
    }

    @Override
    public void onDestroy() {
        // Disposing pending subscriptions stops their callbacks from reaching the page after it is
        // destroyed.
        this.disposables.clear();
        FlowBizServiceProvider.getFlowPlayCtrl().unregisterListener(this.playStatusListener);
        PlayListManager.getInstance().removeIndexListener(this.playlistListener);
        AccountProxy.getInstance().removeAccountListener(this.accountListener);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
    }
}
