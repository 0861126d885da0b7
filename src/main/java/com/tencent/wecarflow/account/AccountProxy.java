/*
 * Gives the whole process one entry point to account features: nearly every call is forwarded to a
 * single FlowAccountManager created with the singleton, so all callers share its login state,
 * listeners and dialogs. Server and SDK error codes come in through handleAccountInvalid, which
 * maps each known account error to one UI action (login, binding, registering, refreshing) and
 * reports whether the code was an account error. Apart from the manager, the proxy keeps only a
 * skip flag for dialog dismissal and the last value returned by getAvatarUrl, which it uses to
 * notify UserIdListener instances.
 */
package com.tencent.wecarflow.account;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorCode;
import com.tencent.wecarflow.request.taa.IAccountCallBack;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 *  account proxy: get wechat info, login out ect
 */
public class AccountProxy {

    /**
     * Starts empty, so the first getAvatarUrl call never notifies listeners.
     */
    private transient String lastUserId = "";

    /**
     * Consumed by one dismissAccountDialog call, which is then skipped.
     */
    private boolean skipNextDismiss = false;

    /**
     * Nothing in this class adds to this list, so getAvatarUrl only notifies listeners added
     * elsewhere.
     */
    private  List<UserIdListener> listeners = new ArrayList<>();

    /**
     * 账号信息改变监听
     */
    public interface UserIdListener {
        void onUserIdChanged(String userId);
    }



    /**
     * Assigned once in the private constructor and never replaced in this class; most methods
     * below call it without a null check.
     */
    private FlowAccountManager accountManager;

    /**
     * 获取Account
     */
    public void requestAccount() {
        // fetchAccount resets the manager's first-fetch flag and asks the remote API
        // asynchronously, so the result arrives later through the manager's listener and LiveData,
        // not as a return value.
        accountManager.fetchAccount();
    }

    /**
     * 注册账号信息获取完成监听
     */
    public void addAccountListener(AccountStateListener listener) {
        // LoginStateWatcher registers here to receive expiry and login changes.
        accountManager.addListener(listener);
    }

    /**
     * 移除账号信息获取完成监听
     */
    public void removeAccountListener(AccountStateListener listener) {
        accountManager.removeListener(listener);
    }

    /**
     * 设置维表回调
     */
    public void addCarAccountCallback(BaseCarAccountManager.AuthStateListener accountCallback) {
        accountManager.setAuthStateListener(accountCallback);
    }

    /**
     * 设置账号信息回调
     */
    public void setAccountInfoListener(AccountDataSource accountInfoListener) {
        accountManager.setAccountUICallback(accountInfoListener);
    }

    /**
     * 设置事件上报回调
     */
    public void setEventTrackCallback(IEventTrackCallBack eventTrackCallback) {
        accountManager.setEventTrackCallback(eventTrackCallback);
    }

    /**
     * 下一次Dismiss，跳过关闭
     */
    public void setSkipNextDismiss(boolean skipDismiss) {
        // Stores the flag read by dismissAccountDialog; passing false cancels a pending skip.
        this.skipNextDismiss = skipDismiss;
    }

    /**
     * 切换弹窗UI模式
     */
    public void switchUIMode(UIMode uiMode) {
        accountManager.switchUIMode(uiMode);
    }


    /**
     * serviceId相关的弹窗，传入当前 serviceID
     */
    public void showBinding(Context ctx, int serviceId) {
        accountManager.showBinding(ctx, serviceId);
    }

    /**
     * Package-private; handleAccountInvalid uses it for WXREADER_NOT_REGISTERED.
     */
    void showRegister(Context ctx, int serviceId) {
        accountManager.showRegister(ctx, serviceId);
    }

    /**
     * 登录
     */
    public void login(Context ctx) {
        accountManager.openLoginPage(ctx);
    }

    /**
     * 移除维表回调
     */
    public void removeCarAccountCallback() {
        accountManager.clearAuthStateListener();
    }

    /**
     * 账号失效 登录过期 需要弹窗提示用户的情况
     */
    public boolean handleAccountInvalid(int errorCode, int serviceId, boolean showAction,
                                        LoginFrom from) {

        // When requests come from the default source, no dialog is shown and false is returned, so
        // callers treat the error as unhandled; every branch below depends on this check passing
        // first.
        if (PackageUtils2.isDefaultReqFrom()) {
            LogUtils.info("AccountProxy","open biz sdk, NO need auto UI");
            return false;
        }

        LogUtils.error("AccountProxy",
                " verifyAccountInvalid errorCode = " + errorCode + ", serviceId: " + serviceId +
                        ", " +
                        "showAction: " + showAction);

        // 每个账号错误码对应一种弹窗处理，其余错误码不处理
        if (errorCode == ServerErrorCode.WXREAD_EXPIRED) {
            if (showAction) {
                refreshAccount(ContextHolder2.getContext(), from);
            }
        } else if (errorCode == ServerErrorCode.QQMUSIC_WX_EXPIRED) {
            if (showAction) {
                wxLogin(ContextHolder2.getContext(), serviceId, true);
            }
        } else if (errorCode == ServerErrorCode.QQMUSIC_QQ_EXPIRED) {
            if (showAction) {
                qqLogin(ContextHolder2.getContext(), serviceId);
            }
        } else if (errorCode == ServerErrorCode.ACCOUNT_SERVICE_NOT_BIND) {
            if (showAction) {
                showBinding(ContextHolder2.getContext(), serviceId);
            }
        } else if (errorCode == ServerErrorCode.USER_NOT_LOGIN) {
            if (showAction) {
                login(ContextHolder2.getContext(), from);
            }
        } else if (errorCode == ServerErrorCode.WXREADER_NOT_REGISTERED) {
            if (showAction) {
                showRegister(ContextHolder2.getContext(), serviceId);
            }
        } else if (errorCode == ServerErrorCode.WXREAD_ILLEGAL) {
            // 清空account，退出登录
            if (showAction) {
                // The cached account is removed before the login page opens; getInstance returns
                // this same object, so this is the null-checked clearAccountCache on the current
                // manager.
                AccountProxy.getInstance().clearAccountCache();
                login(ContextHolder2.getContext(), from);
            }
        } else if (errorCode == ServerErrorCode.SERVICE_BIND_EXPIRED) {
            if (showAction) {
                showBinding(ContextHolder2.getContext(), serviceId);
            }
        } else {
            // Unrecognised codes return false without any UI.
            return false;
        }

        // Every recognised code reaches here and returns true even when showAction is false; for
        // example USER_NOT_LOGIN with showAction false reports the error as handled but opens no
        // login page.
        return true;
    }


    public boolean handleResponseInvalid(BaseResponseBean baseResponseBean, boolean showAction, LoginFrom from) {
        // The bean is dereferenced directly, so it must be non-null; its errcode and bind service
        // id go through the same mapping as handleAccountInvalid.
        LogUtils.error("AccountProxy", " verifyAccountInvalid Bean errorCode = " + baseResponseBean.getErrcode());

        int errorCode = baseResponseBean.getErrcode();
        int serviceId = baseResponseBean.getBindServiceId();
        return handleAccountInvalid(errorCode, serviceId, showAction, from);
    }

    public AccountDataSource getAccountInfo() {
        return accountManager.getAccountUICallback();
    }

    /**
     * 弹窗提示 需要serviceId
     *
     * @param serviceId
     * @param isAccountLogin 是否已登录过
     */
    void wxLogin(Context ctx, int serviceId, boolean isAccountLogin) {
        // The QQMUSIC_WX_EXPIRED branch of handleAccountInvalid always passes isAccountLogin as
        // true.
        accountManager.wxLogin(ctx, serviceId, isAccountLogin);
    }

    public void onLoginPageClosed() {
        accountManager.onLoginPageClosed();
    }

    public FlowAccountManager getAccountManager() {
        return accountManager;
    }

    public String getNickName() {
        return accountManager.getWxNickName();
    }

    public String getUserId() {
        return accountManager.getUserId();
    }

    public boolean isAccountBound() {
        // Reports the same value as isLoggedIn.
        return isLoggedIn();
    }

    public void init(Context ctx, boolean isAuthorized, AccountOperations operations) {
        accountManager.init(ctx, isAuthorized, operations);
        // Installs a callback on TaaBaseRequestBean so request beans can read the current user id
        // and token expiry; if the manager is missing, it reports an empty id and not expired.
        TaaBaseRequestBean.setAccountCallBack(new IAccountCallBack() {
            @Override
            public String getUserId() {
                return accountManager != null ? accountManager.getUserId() : "";
            }

            @Override
            public boolean isExpire() {
                return accountManager != null && accountManager.isTokenExpired();
            }
        });
    }

    public boolean isExpired() {
        return accountManager.isTokenExpired();
    }

    public boolean isLoginPageOpen() {
        return accountManager.isAuthorized();
    }

    public boolean isLoggedIn() {
        return accountManager.isLogined();
    }

    public void loginWithDefaultSource(Context ctx) {
        accountManager.login(ctx);
    }

    public void login(Context ctx, LoginFrom from) {
        // The source is stored on the manager before the login flow starts; refreshAccount follows
        // the same order.
        accountManager.setLoginFrom(from);
        accountManager.loginWithSource(ctx, from);
    }

    /**
     * 清空登陆信息，退出登录
     */
    public void logout(@Nullable LogoutCallback callback) {
        accountManager.logout(callback);
    }

    /**
     * 登陆成功回调获取
     */
    public LiveData<Boolean> getLoginLiveData() {
        // LoginStateWatcher reacts only to TRUE from this LiveData and then reads isExpired and
        // isLoggedIn for the actual state, so the value works as a refresh signal rather than the
        // login state itself.
        return accountManager.getLoggedInState();
    }

    /**
     * 车机ID改变回调获取
     */
    public LiveData<String> getWeCarIdLiveData() {
        return accountManager.getWeCarIdState();
    }

    /** Opens the account deletion page of the app's account UI. */
    public void deleteAccount() {
        accountManager.openDeleteDialog();
    }

    public void openRefreshCodeDialog() {
        accountManager.openRefreshCodeDialog();
    }

    public void qqLogin(Context ctx, int serviceId) {
        accountManager.qqLogin(ctx, serviceId);
    }

    public void refreshAccount(Context ctx, LoginFrom from) {
        accountManager.setLoginFrom(from);
        accountManager.refreshAccount(ctx, from);
    }

    /**
     * 退登
     */
    public void clearAccount() {
        accountManager.clearAccount();
    }

    /**
     * 退登回调
     */
    public interface LogoutCallback {
        /**
         * 退登成功
         */
        void onLogoutSuccess();

        /**
         * 退登失败
         *
         * @param errorMessage 失败原因
         */
        void onLogoutFail(String errorMessage);
    }

    public void clearAccountCache() {
        LogUtils.info("AccountProxy","clearAccountCache current mProxy is " + accountManager);
        // Unlike clearAccount, this checks the manager for null before clearing;
        // handleAccountInvalid calls it for WXREAD_ILLEGAL.
        if (accountManager != null) {
            accountManager.clearAccount();
        }
    }

    /**
     * A pending skip flag swallows exactly one dismiss and then clears.
     */
    public void dismissAccountDialog() {
        if (!skipNextDismiss) {
            accountManager.dismissAccountDialog();
        } else {
            skipNextDismiss = false;
        }
    }

    public String getAvatarUrl() {
        // Compares the manager's avatar URL with the value kept from the previous call. Listeners
        // hear the new value only if the previous value was non-empty, differs, and at least one
        // listener exists. Example: previous "a", now "b", one listener gives
        // onUserIdChanged("b"). If the previous value was empty, there is no notice, but "b" is
        // kept for the next call.
        String userId = accountManager.getWxAvatarUrl();
        if(!TextUtils.isEmpty(lastUserId) && !lastUserId.equals(userId)){
            if(!listeners.isEmpty()){
                lastUserId = userId;
                for(UserIdListener listener : listeners){
                    listener.onUserIdChanged(userId);
                }
            }
        }
        // Stored on every call, so the value advances even when no listener was notified.
        lastUserId = userId;

        // The URL is read from the manager a second time instead of returning the value just
        // stored.
        return accountManager.getWxAvatarUrl();
    }

    /**
     * The JVM initialises this holder, and so creates the proxy and its manager, only on the first
     * getInstance call. Class initialisation is thread-safe, so exactly one instance is made.
     */
    private static class SingletonHolder {
        private static AccountProxy sProxy = new AccountProxy();
    }

    private AccountProxy() {
        accountManager = new FlowAccountManager();
    }

    public static AccountProxy getInstance() {
        return SingletonHolder.sProxy;
    }
}
