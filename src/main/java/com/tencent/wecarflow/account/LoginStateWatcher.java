/*
 * Turns account changes into LoginStateListener callbacks from two sources: the proxy's login
 * LiveData, observed under the listener's lifecycle, and an AccountStateListener added to
 * AccountProxy. register starts both and unregister stops both, so each register needs a matching
 * unregister. The listener is held weakly, so every callback is skipped once it has been
 * collected. Account-listener events are reposted to the main thread before they reach it.
 */
package com.tencent.wecarflow.account;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.ref.WeakReference;

public class LoginStateWatcher {

    /**
     * Weak so the watcher does not keep the listener reachable.
     */
    protected WeakReference<LoginStateListener> listenerRef;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private LoginFrom loginFrom;

    public LoginStateWatcher(LoginStateListener listener) {
        this(listener, LoginFrom.LOGIN_DEFAULT);
    }

    public LoginStateWatcher(LoginStateListener listener, LoginFrom from) {
        this.listenerRef = new WeakReference<>(listener);
        this.loginFrom = from;
    }

    private final Observer<Boolean> loginObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isLogged) {
            LogUtils.info(getTag(), "onObserverChanged " + isLogged);

            // Only TRUE triggers callbacks, and it prompts a re-read of state in a fixed order.
            // Expiry wins over login, so an account that is both logged in and expired gets only
            // onExpired(true). Otherwise a logged-in account gets onLoginSuccess and anything else
            // gets onLogoutSuccess.
            if (Boolean.TRUE.equals(isLogged)) {
                if (AccountProxy.getInstance().isExpired()) {
                    LogUtils.info(getTag(), "onObserverChanged isExpired ");

                    if (listenerRef.get() != null) {
                        listenerRef.get().onExpired(true);
                    }
                } else if (AccountProxy.getInstance().isLoggedIn()) {
                    LogUtils.info(getTag(), "onObserverChanged isLogin ");

                    if (listenerRef.get() != null) {
                        listenerRef.get().onLoginSuccess();
                    }
                } else {
                    LogUtils.info(getTag(), "onObserverChanged isLogout ");

                    if (listenerRef.get() != null) {
                        listenerRef.get().onLogoutSuccess();
                    }
                }
            }
        }
    };

    private AccountStateListener accountListener = new AccountStateListener() {


        @Override
        public void onExpireChanged(final boolean isExpire, TriggerSource triggerSource) {
            LogUtils.info(getTag(), "onExpireChanged " + isExpire);

            // Reposted to the main looper so listener callbacks run on the main thread whichever
            // thread reports the change.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // isExpire 表示是否过期
                    notifyExpireChanged(isExpire);

                    // An account that is not expired is reported as a fresh login, so listeners
                    // get onLoginSuccess from this path.
                    if (!isExpire) {
                        // 没有过期， 是新登录的，直接触发 onlogin
                        if(listenerRef.get() != null){
                            listenerRef.get().onLoginSuccess();
                        }
                    }
                }
            });
        }

        @Override
        public void onLoginChanged(final boolean isLogin, TriggerSource triggerSource) {
            LogUtils.info(getTag(), "onLoginChanged " + isLogin);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoginChanged(isLogin);
                }
            });
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean hasOpened) {


        }
    };


    private void notifyLoginChanged(boolean isLogin) {
        if (isLogin) {
            if (listenerRef != null) {
                if(listenerRef.get() != null){
                    listenerRef.get().onLoginSuccess();
                }
            }
        } else {
            if (listenerRef != null) {
                if(listenerRef.get() != null){
                    listenerRef.get().onLogoutSuccess();
                }
            }
        }
    }

    private void notifyExpireChanged(boolean isExpire) {
        LogUtils.info(getTag(), " notifyLoginExpire ");

        // Only the expired state is forwarded; the non-expired case is turned into onLoginSuccess
        // by the caller.
        if (isExpire) {
            if (listenerRef != null) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onExpired(isExpire);
                }
            }
        }
    }

    public void register() {
        LogUtils.info(getTag(), " register ");

        LiveData<Boolean> liveData = AccountProxy.getInstance().getLoginLiveData();
        // LiveData.observe must be called on the main thread; if the listener has already been
        // collected, only the account listener is added.
        if (listenerRef.get() != null) {
            LifecycleOwner lifecycleOwner = listenerRef.get().getLifecycleOwner();
            liveData.observe(lifecycleOwner, loginObserver);
        }

        AccountProxy.getInstance().addAccountListener(accountListener);
    }

    public void unregister() {
        AccountProxy.getInstance().removeAccountListener(accountListener);

        // Removing an observer that was never added, as when register found no listener, has no
        // effect.
        AccountProxy.getInstance().getLoginLiveData().removeObserver(loginObserver);
    }

    private String getTag() {
        return "AccountWithListener";
    }
}
