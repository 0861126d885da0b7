/*
 * Adapts the account layer to IFlowAccount. Status and profile queries go straight to
 * AccountProxy, while its login-changed and expiry events are fanned out to the registered
 * ILoginStatusListener objects on the main thread. The constructor registers this bridge with
 * AccountProxy, so listeners added at any later time still receive events. The login, logout and
 * re-login methods differ in what they do before opening the login screen: clearing force-login
 * prompts, clearing the account cache, or only showing a refresh dialog.
 */
package com.tencent.wecarflow.bizsdk.services;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.aspectj.tracking.ResultCheck;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

class FlowAccount implements IFlowAccount {

    private static final String TAG = "FlowAccount";
    /**
     * Copy-on-write means the event loops iterate a snapshot, so a listener may add or remove
     * listeners during a callback without a ConcurrentModificationException. Adding the same
     * listener twice makes it receive each event twice.
     */
    private final CopyOnWriteArrayList<ILoginStatusListener> mListeners = new CopyOnWriteArrayList<>();

    FlowAccount() {
        AccountStateListener accountStateListener = new AccountStateListener() {
            @Override
            public void onWXBindActivityOpenOrClose(boolean isOpen) {
                LogUtils.info(TAG, "WXBindOpenOrClose:" + isOpen);
            }

            @Override
            public void onLoginChanged(boolean isLogin, TriggerSource from) {
                LogUtils.info(TAG, "Login_Changed flag:" + isLogin+" from:"+from);
                // On the main thread the loop runs inline, so listeners see the event before this
                // callback returns. Otherwise the loop is posted, and the listener set is read
                // when the posted task runs rather than now.
                if (FlowHelper.isCurrentMain()) {
                    for (ILoginStatusListener listener : mListeners) {
                        listener.onLoginChanged(isLogin);
                    }
                } else {
                    FlowHelper.runOnMain(() -> {
                        for (ILoginStatusListener listener : mListeners) {
                            listener.onLoginChanged(isLogin);
                        }
                    });
                }
            }

            @Override
            public void onExpireChanged(boolean expire, TriggerSource from) {
                LogUtils.info(TAG, "Expire_Changed flag:" + expire+" from:"+from);
                if (FlowHelper.isCurrentMain()) {
                    for (ILoginStatusListener listener : mListeners) {
                        listener.onExpireChanged(expire);
                    }
                } else {
                    FlowHelper.runOnMain(() -> {
                        for (ILoginStatusListener listener : mListeners) {
                            listener.onExpireChanged(expire);
                        }
                    });
                }
            }

            @NonNull
            public LoginFrom getLoginFrom() {
                return LoginFrom.LOGIN_DEFAULT;
            }
        };
        AccountProxy.getInstance().addAccountListener(accountStateListener);
    }

    @Override
    @ResultCheck
    public void addLoginListener(ILoginStatusListener v) {
        mListeners.add(v);
    }

    @Override
    @ResultCheck
    public void removeLoginListener(ILoginStatusListener v) {
        mListeners.remove(v);
    }

    @Override
    @ResultCheck
    public boolean isAlreadyLogin() {
        boolean result=AccountProxy.getInstance().isLoggedIn();
        LogUtils.info(TAG, "Login_Status: " + result);
        return result;
    }

    @Override
    @ResultCheck
    public boolean isLoginExpired() {
        boolean result=AccountProxy.getInstance().isExpired();
        LogUtils.info(TAG, "Expired_Status: " + result);
        return result;
    }

    @Override
    public String getAvatarUrl() {
        return AccountProxy.getInstance().getAvatarUrl();
    }

    @Override
    public String getNickName() {
        return AccountProxy.getInstance().getNickName();
    }

    @Override
    @ResultCheck
    public void login(Context context) {
        LogUtils.info(TAG, "Login_Start");
        // With a null context this method only logs: force-login helpers are left alone and no
        // screen opens.
        if (context != null) {
            ForceLoginHelper.getInstance().destroyAll();
            ActivityUtils.startLoginActivity(context);
        }
    }

    @Override
    @ResultCheck
    public void logout(Context context) {
        LogUtils.info(TAG, "Logout_Start");
        // Logout only opens the login activity; unlike reLoginWhenIllegal, this method clears no
        // account cache and leaves ForceLoginHelper untouched.
        if (context != null) {
            ActivityUtils.startLoginActivity(context);
        }
    }

    @Override
    @ResultCheck
    public void reLoginWhenExpired() {
        LogUtils.info(TAG, "Relogin_When_Expired");
        ForceLoginHelper.getInstance().destroyAll();
        // Only opens the refresh-code dialog; unlike reLoginWhenIllegal it starts no login
        // activity and keeps the account cache.
        AccountProxy.getInstance().openRefreshCodeDialog();
    }

    @Override
    @ResultCheck
    public void reLoginWhenIllegal(Context context) {
        LogUtils.info(TAG, "Relogin_When_Illegal");
        ForceLoginHelper.getInstance().destroyAll();
        // The cache is cleared before the context check, so even with a null context the account
        // cache is cleared and the force-login helpers are destroyed; only the login screen is
        // skipped.
        AccountProxy.getInstance().clearAccountCache();
        if (context != null) {
            ActivityUtils.startLoginActivity(context);
        }
    }
}
