/*
 * Tracks an in-car account's login, token-expiry, authorization and vehicle-id state, and routes
 * login, refresh, logout and dialog requests. A request goes first to the injected
 * AccountOperations engine or AccountDataSource UI callback when one is set. Otherwise it goes to
 * an IAccountApi that ensureAccountApi fetches lazily from the TAES framework. Account events come
 * in through a client-event listener registered with that API; they update loggedIn and
 * tokenExpired and are passed on to the registered AccountStateListener objects. Dialog show and
 * dismiss events flip the authorized flag. The weCarId is published through LiveData, and opening
 * and closing the login page posts report events and saves and restores the current report page
 * id.
 */
package com.tencent.wecarflow.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.skin.util.SkinThemeConfigUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.cloudres.tools.GsonUtils;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.IAccountDialogApi;
import com.tencent.taes.remote.api.account.bean.AgreementContent;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.DialogType;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.remote.api.account.listener.IAccountDialogListener;
import com.tencent.taes.remote.api.account.listener.IAccountShowDialogListener;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;
import com.tencent.taes.remote.api.account.listener.ITAIUserInfo;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PressedKeyTracker;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseCarAccountManager {

    private static final String TAG = "BaseCarAccountManager";
    protected Context context;

    /**
     * 是否已登录
     */
    protected boolean loggedIn;
    /**
     * Set from the TxAccount token value (1 means expired) on bind, cleared on unbind or account
     * change, and refreshed from the API's WeCarAccount every time isTokenExpired runs.
     */
    protected boolean tokenExpired;
    // 是否被授权
    protected boolean authorized = false;

    /**
     * When non-null, login, refresh, QQ, binding, register and WeChat login calls are passed to
     * it; when null, login and refresh fall back to the API dialogs and the other calls do
     * nothing.
     */
    protected AccountOperations accountEngine;

    /**
     * When set, opening and dismissing dialogs and the isShowing check go to this callback, and
     * the IAccountApi path is skipped entirely.
     */
    protected AccountDataSource accountUICallback;

    /**
     * Null until ensureAccountApi fetches it; it stays null if the framework lookup fails, so
     * every caller checks it again before use.
     */
    protected IAccountApi accountApi = null;

    protected final MutableLiveData<Boolean> loggedInLiveData = new MutableLiveData<>();
    /**
     * Updated with postValue, which delivers the value later on the main thread, so getValue can
     * still return the old id just after a post.
     */
    protected final MutableLiveData<String> weCarIdLiveData = new MutableLiveData<>();

    protected boolean hasInitialized;

    /**
     * The single listener is told on every setAuthorized call, even when the value has not
     * changed.
     */
    public interface AuthStateListener {
        void onAuthStateChanged(boolean authorized);
    }

    private AuthStateListener authStateListener;

    public void setAuthStateListener(AuthStateListener listener) {
        authStateListener = listener;
    }

    /**
     * Records the flag, marks or releases key 210 in PressedKeyTracker to match, then tells the
     * auth listener. The dialog listener calls this with true on show and with false on close.
     */
    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
        if (authorized) {
            PressedKeyTracker.markKeyPressed(210);
        } else {
            PressedKeyTracker.releaseKey(210);
        }
        if (authStateListener != null) {
            authStateListener.onAuthStateChanged(this.authorized);
        }
    }

    public void setAccountUICallback(AccountDataSource callback) {
        this.accountUICallback = callback;
    }

    /**
     * Ignores a null account or one with an empty user id. Only a change from logged out to logged
     * in notifies listeners, so a repeated bind for a user already logged in does not fire
     * onLoginChanged again. tokenExpired is updated on every valid event, and any value other than
     * 1 counts as not expired.
     */
    private void updateLoginAccount(TxAccount account) {
        LogUtils.info(TAG, "setLoginAccountData: , isLogined: " + loggedIn + ", " + account);
        if (account == null) {
            return;
        }
        if (TextUtils.isEmpty(account.getUserId())) {
            LogUtils.info(TAG, "setLoginAccountData user id is null");
            return;
        }

        if (!loggedIn) {
            loggedIn = true;
            LogUtils.info(TAG, "onWXAccountBind getTriggerSource: " + account.getTriggerSource());
            notifyLoginChanged(true, account.getTriggerSource());
        }
        tokenExpired = account.getTokenExpired() == 1;
    }

    /**
     * Receives account events from the remote API once registerAccountListener has registered it;
     * its handlers write the shared loggedIn, tokenExpired and weCarId state.
     */
    private class AccountClientEventListener implements IAccountClientEventListener {
        @Override
        public void onWXAccountBind(TxAccount txAccount) {
            LogUtils.info(TAG, "onWXAccountBind getTokenExpired: " + txAccount.getTokenExpired());
            updateLoginAccount(txAccount);
        }

        @Override
        public void onWXAccountUnbind(TxAccount txAccount) {
            // Both flags are cleared before listeners hear of the logout, with the trigger source
            // taken from the unbound account.
            loggedIn = false;
            tokenExpired = false;
            LogUtils.info(TAG, "onWXAccountBind getTriggerSource: " + txAccount.getTriggerSource());
            notifyLoginChanged(false, txAccount.getTriggerSource());
        }

        @Override
        public void onWXAccountUpdate(TxAccount txAccount, TxAccount newAccount) {
            LogUtils.info(TAG, "onWXAccountUpdate " + txAccount.getTokenExpired() + "  " + newAccount.getTokenExpired());
            // There are three cases. A different user id, or a null old id, counts as a new login
            // and resets expiry. The same user going from token 1 to 0 is a renewal, reported as
            // onExpireChanged(false). The same user going from 0 to 1 is an expiry, reported as
            // onExpireChanged(true). Any other pair, such as 1 to 1, changes nothing.
            if (txAccount.getUserId() == null || !txAccount.getUserId().equals(newAccount.getUserId())) {
                LogUtils.info(TAG, "account changed...");
                loggedIn = true;
                tokenExpired = false;
                LogUtils.info(TAG, "onWXAccountBind getTriggerSource 222 " + newAccount.getTriggerSource());
                notifyLoginChanged(true, newAccount.getTriggerSource());
            } else if (txAccount.getTokenExpired() == 1 && newAccount.getTokenExpired() == 0) {
                loggedIn = true;
                tokenExpired = false;
                notifyExpireChanged(false, newAccount.getTriggerSource());
            } else if (txAccount.getTokenExpired() == 0 && newAccount.getTokenExpired() == 1) {
                tokenExpired = true;
                notifyExpireChanged(true, newAccount.getTriggerSource());
            }
        }

        @Override
        public void onWXTicketUpdate(String oldUrl, String newUrl) {
            LogUtils.verbose(TAG, "onWXTicketUpdate oldUrl = " + oldUrl + "     newUrl = " + newUrl);
        }

        @Override
        public void onAuthChanged(boolean b, String s) {

        }

        /**
         * The id-changed and id-registered handlers pass on only the new account's weCarId;
         * updateWeCarId drops nulls and repeats.
         */
        @Override
        public void onWeCarIdChanged(WeCarAccount oldIdToken, WeCarAccount newIdToken) {
            LogUtils.info(TAG, "onWeCarIdChanged " + newIdToken);
            updateWeCarId(newIdToken.getWeCarId());
        }

        @Override
        public void onWeCarIdRegistered(WeCarAccount newIdToken) {
            LogUtils.info(TAG, "onWeCarIdRegistered " + newIdToken);
            updateWeCarId(newIdToken.getWeCarId());
        }
    }

    /**
     * A null id is ignored, and an id equal to the current LiveData value is not posted again; for
     * example, receiving "A" while the value is already "A" posts nothing.
     */
    protected void updateWeCarId(String weCarId) {
        LogUtils.info(TAG, "updateWeCarId wecarId: " + weCarId);
        if (weCarId == null) {
            return;
        }
        if (!weCarId.equals(weCarIdLiveData.getValue())) {
            weCarIdLiveData.postValue(weCarId);
        }
    }

    /**
     * A single instance, so the object registered with the API is always the same one.
     */
    private final IAccountClientEventListener clientEventListener =
            new AccountClientEventListener();

    @NonNull
    private AgreementContent buildAgreementContent() {
        String serviceProtocolDay = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowServiceProtocolDay();
        String serviceProtocolNight = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowServiceProtocolNight();
        String privacyProtocolDay = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolDay();
        String privacyProtocolNight = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolNight();

        AgreementContent agreementContent = new AgreementContent();
        agreementContent.setContent(ContextHolder2.getContext().getString(R.string.login_dialog_service));
        List<AgreementContent.AgreementBean> agreeList = new ArrayList<>();
        AgreementContent.AgreementBean agreementBean = new AgreementContent.AgreementBean(
                ContextHolder2.getContext().getString(R.string.term_of_service),
                serviceProtocolDay, serviceProtocolNight, null);

        AgreementContent.AgreementBean agreementBean2 = new AgreementContent.AgreementBean(
                ContextHolder2.getContext().getString(R.string.privacy_policy),
                privacyProtocolDay, privacyProtocolNight, null);

        agreeList.add(agreementBean);
        agreeList.add(agreementBean2);

        agreementContent.setAgreeList(agreeList);
        return agreementContent;
    }

    /**
     * Asks the UI callback when one is set, otherwise the API; returns false when neither exists.
     */
    private boolean isDialogShowing() {
        if (accountUICallback != null) {
            return accountUICallback.isShowing();
        }
        return null != accountApi && accountApi.isShowing();
    }

    /**
     * The UI callback takes over when present. Otherwise the dialog state listener is registered
     * on every call, and the API dialog opens only if none is showing. Day or night mode follows
     * the current skin theme, and the context is passed on only if it is an Activity, otherwise
     * null is passed.
     */
    private void openLoginDialog(Context context) {
        Activity activity;
        LogUtils.info(TAG, "openLoginDialog mAccountUICallback: " + accountUICallback);
        if (accountUICallback != null) {
            accountUICallback.openLoginDialog();
            return;
        }
        // This check runs before ensureAccountApi, so on the first call, before the API has been
        // fetched, it reports false and the dialog is opened.
        boolean isShowing = isDialogShowing();
        ensureAccountApi();

        if (null != accountApi) {
            registerDialogStateListener();
            if (!isShowing) {
                AgreementContent agreementContent = buildAgreementContent();
                if (SkinThemeConfigUtils.isDayThemeCurrent()) {
                    activity = context instanceof Activity ? (Activity) context : null;
                    accountApi.openLoginDialog(activity, ContextHolder2.getContext().getPackageName(),
                            TriggerSource.iqt, UIMode.day, null, agreementContent, false);
                } else {
                    activity = context instanceof Activity ? (Activity) context : null;
                    accountApi.openLoginDialog(activity, ContextHolder2.getContext().getPackageName(),
                            TriggerSource.iqt, UIMode.night, null, agreementContent, false);
                }
            }
        }
    }

    /**
     * Called from the dialog listener's onShow.
     */
    public void onLoginPageOpened() {
        setAuthorized(true);
    }

    /**
     * The report page id saved by openLoginPage before it switches to the login page id;
     * onLoginPageClosed restores it.
     */
    private String lastPageTraceId;

    /**
     * Reports a back-button click, restores the saved page id, clears authorization, unregisters
     * the dialog listener and tells each AccountStateListener the binding page closed. It runs
     * from onDismiss for every dialog type.
     */
    public void onLoginPageClosed() {
        HashMap<String, String> actionMap = new HashMap<String, String>();
        actionMap.put("page_id", "qflow_page_403");
        actionMap.put("click_type", "0");
        actionMap.put("element_id", "click_backbtn");
        EventProxy.postEvent("click_backbtn", actionMap);
        CommonReportParams.setCurPage(lastPageTraceId);
        setAuthorized(false);
        unregisterDialogStateListener();
        for (AccountStateListener listener : listeners) {
            listener.onWXBindActivityOpenOrClose(false);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(AccountStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Duplicates are detected with equals, so each listener is notified once per event.
     */
    public void addListener(AccountStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Notified in the order the listeners were added.
     */
    private final List<AccountStateListener> listeners = new ArrayList<>();

    /**
     * With no engine set, this call and the binding, register and WeChat login calls do nothing,
     * unlike login and refresh, which fall back to dialogs.
     */
    void qqLogin(Context context, int serviceId) {
        if (accountEngine != null) {
            accountEngine.qqLogin(context, serviceId);
        }
    }

    public void setLoginFrom(LoginFrom loginFrom) {
        this.loginFrom = loginFrom;
    }

    private LoginFrom loginFrom;

    /**
     * The UI callback takes over when set; otherwise the API is fetched if needed, and any
     * exception from the remote dismiss is logged and swallowed.
     */
    public void dismissAccountDialog() {
        LogUtils.info(TAG, "dismissAccountDialog ");
        if (accountUICallback != null) {
            accountUICallback.dismissDialog();
            return;
        }
        ensureAccountApi();
        try {
            if (null != accountApi) {
                accountApi.disMissDialog();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, " account dialog error " + e.getMessage());
        }
    }

    public void showBinding(Context context, int serviceId) {
        if (accountEngine != null) {
            accountEngine.showBinding(context, serviceId);
        }
    }

    void showRegister(Context context, int serviceId) {
        if (accountEngine != null) {
            accountEngine.showRegister(context, serviceId);
        }
    }

    void wxLogin(Context context, int serviceId, boolean isBindWithLogin) {
        if (accountEngine != null) {
            accountEngine.wxLogin(context, serviceId, isBindWithLogin);
        }
    }

    /**
     * Success requires the remote JSON result to parse with Gson into a BaseModel whose isOk is
     * true; a null model or one that is not ok goes to the failure callback. This method does not
     * change loggedIn or tokenExpired itself.
     */
    public void logout(final AccountProxy.LogoutCallback callback) {

        // Binds the API first if needed; with no API, the failure callback is told.
        ensureAccountApi();
        if (accountApi == null) {
            if (callback != null) {
                callback.onLogoutFail("退出登录失败：" + "未知错误");
            }
            return;
        }
        accountApi.logoutTaiAccount(0, null, new ITAIUserInfo.Stub() {
            @Override
            public void onResult(String s) {

                LogUtils.info(TAG, "tryLogout json=" + s);
                BaseModel baseModel = null;
                baseModel = GsonUtils.fromJson(s, BaseModel.class);

                if (null != baseModel && baseModel.isOk()) {
                    if (callback != null) {
                        callback.onLogoutSuccess();
                        return;
                    }
                }
                LogUtils.error(TAG, "logout error code=" + baseModel);
                if (callback != null) {
                    callback.onLogoutFail("退出登录失败：" + "未知错误");
                }
            }
        }, ContextHolder2.getContext().getPackageName());

    }

    /**
     * Each listener call is wrapped, so a listener that throws is logged and the rest are still
     * notified.
     */
    void notifyLoginChanged(boolean isLogin, TriggerSource triggerSource) {
        for (AccountStateListener listener : listeners) {
            try {
                listener.onLoginChanged(isLogin, triggerSource);
            } catch (Exception e) {
                LogUtils.error(TAG, android.util.Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Tells each listener, in order, whether the token has expired or been renewed.
     */
    void notifyExpireChanged(boolean hasExpired, TriggerSource triggerSource) {
        for (AccountStateListener listener : listeners) {
            listener.onExpireChanged(hasExpired, triggerSource);
        }
    }

    /**
     * Passes to the engine when present; otherwise it opens the refresh-code dialog, and loginFrom
     * is not used.
     */
    void refreshAccount(Context context, LoginFrom loginFrom) {
        LogUtils.warn(TAG, "refresh " + (accountEngine == null) + "  from: " + loginFrom + ", mAccountEngine: " + accountEngine);
        if (accountEngine != null) {
            accountEngine.refresh(context, loginFrom);
        } else {
            openRefreshCodeDialog();
        }
    }

    /**
     * Returned as read-only LiveData so callers can observe but not post.
     */
    public LiveData<Boolean> getLoggedInState() {
        return loggedInLiveData;
    }

    public LiveData<String> getWeCarIdState() {
        return weCarIdLiveData;
    }

    /**
     * Without an engine, loginSource is not used and openLoginPage runs, which also updates the
     * report page.
     */
    void loginWithSource(Context context, LoginFrom loginSource) {
        LogUtils.warn(TAG, "login " + (accountEngine == null) + "  from: " + loginSource + ", mAccountEngine: " + accountEngine);
        if (accountEngine != null) {
            accountEngine.launchLogin(context, loginSource);
        } else {
            openLoginPage(context);
        }
    }

    /**
     * Unlike openLoginDialog, this fetches the API before checking whether a dialog is showing. It
     * also passes a null activity and true as the last argument, using the same day or night
     * choice from the skin theme.
     */
    public void openRefreshCodeDialog() {
        LogUtils.info(TAG, "openRefreshCodeDialog mAccountUICallback: " + accountUICallback);
        if (accountUICallback != null) {
            accountUICallback.openRefreshCodeDialog();
            return;
        }
        ensureAccountApi();
        if (null != accountApi) {
            registerDialogStateListener();
            boolean isShowing = isDialogShowing();
            LogUtils.info(TAG, "isShowing:" + isShowing);
            if (!isShowing) {

                AgreementContent agreementContent = buildAgreementContent();
                if (SkinThemeConfigUtils.isDayThemeCurrent()) {
                    accountApi.openRefreshCodeDialog(null, ContextHolder2.getContext().getPackageName(),
                            TriggerSource.iqt, UIMode.day, agreementContent, true);
                } else {
                    accountApi.openRefreshCodeDialog(null, ContextHolder2.getContext().getPackageName(),
                            TriggerSource.iqt, UIMode.night, agreementContent, true);
                }
            }
        }
    }

    /**
     * With no UI callback set, the call only logs.
     */
    public void openDeleteDialog() {
        LogUtils.info(TAG, "openDeleteDialog mAccountUICallback: " + accountUICallback);
        if (accountUICallback != null) {
            accountUICallback.openDeleteDialog();
            return;
        }

    }

    /**
     * accountApi must already be fetched, for example through ensureAccountApi or another getter,
     * because this method does not fetch it; if it is null, nothing is registered and account
     * events are not received. The context argument is not used.
     */
    public void registerAccountListener(Context context) {
        LogUtils.info(TAG, "registerAccount " + (accountApi == null));
        if (null != accountApi) {
            accountApi.registerAccountEventReceiverListener(clientEventListener);
        }
    }

    /**
     * Maps every dialog show and dismiss, whatever the dialog type, to onLoginPageOpened and
     * onLoginPageClosed.
     */
    class AccountDialogStateListener implements IAccountDialogListener, IAccountShowDialogListener {
        @Override
        public void onDismiss(DialogType dialogType, String s) {
            LogUtils.info(TAG, "AccountDialogStateListener onDismiss , " + dialogType.name() + " s = " + s);
            onLoginPageClosed();
        }

        @Override
        public void onShow(DialogType dialogType) {
            LogUtils.info(TAG, "AccountDialogStateListener onShow ");
            onLoginPageOpened();
        }
    }

    /**
     * One shared instance, so unregistering removes the same object that was registered.
     */
    AccountDialogStateListener dialogStateListener = new AccountDialogStateListener();

    /**
     * Uses accountApi directly, so it must be non-null; openLoginDialog and openRefreshCodeDialog
     * call this only inside their null checks.
     */
    public void registerDialogStateListener() {
        LogUtils.info(TAG, "registerAccountDialogStateListener ");
        accountApi.registerAccountDialogStateListener(dialogStateListener);
    }

    public void unregisterDialogStateListener() {
        LogUtils.info(TAG, "unregisterAccountDialogStateListener ");
        accountApi.unregisterAccountDialogStateListener(dialogStateListener);
    }

    /**
     * Requests the "Account" API from TAES. On success it installs a toast callback that shows
     * messages from the remote side through ToastUtils2 and returns the data as IAccountApi. On a
     * failed result, or an exception (which is logged), it returns null.
     */
    public IAccountApi fetchAccountApi() {
        try {
            APIResult api = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
            LogUtils.info(TAG, "getRemoteApi accountApi：" + api.codeDescription());
            if (api.isSuccess()) {
                LogUtils.info(TAG, "getRemoteApi mAccountRemoteApi：" + (api.data != null));
                IAccountDialogApi remoteApi = (IAccountApi) api.data;
                if (remoteApi != null) {
                    remoteApi.setShowToastCallBack(new IShowToastCallBack() {
                        @Override
                        public void onShowToast(String s) {
                            LogUtils.info(TAG, "s:" + s);
                            ToastUtils2.showToast(s);
                        }
                    });
                }
                return (IAccountApi) api.data;
            }
        } catch (Exception e) {
            LogUtils.info(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Returns the WeChat user id from the API's WeCarAccount, or "" when the API, the account or
     * its WeChat account is missing. As a side effect it fills weCarIdLiveData when that is still
     * empty.
     */
    protected String getUserId() {
        String userId = "";
        ensureAccountApi();
        if (null != accountApi) {
            WeCarAccount weCarAccount = accountApi.getWeCarAccount();
            if (weCarAccount != null) {
                // Fills the LiveData only when it has no id yet, so an id already delivered by
                // change events is not overwritten here.
                if (TextUtils.isEmpty(weCarIdLiveData.getValue())) {
                    if (!TextUtils.isEmpty(weCarAccount.getWeCarId())) {
                        weCarIdLiveData.postValue(weCarAccount.getWeCarId());
                    }
                }
                LogUtils.info(TAG, "getUserId: " + (weCarAccount.getWxAccount() != null ?
                        weCarAccount.getWxAccount().getUserId() : "null"));
                userId = weCarAccount.getWxAccount() != null ? weCarAccount.getWxAccount().getUserId() : "";
                return userId;
            }
        }
        if (TextUtils.isEmpty(userId)) {
            LogUtils.info(TAG, "getUserId : useid is null");
        }
        return userId;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public AccountDataSource getAccountUICallback() {
        return accountUICallback;
    }

    /**
     * Returns "" when the API, account or WeChat account is unavailable.
     */
    String getWxAvatarUrl() {
        ensureAccountApi();
        WeCarAccount weCarAccount = accountApi == null ? null : accountApi.getWeCarAccount();
        return weCarAccount == null || weCarAccount.getWxAccount() == null
                ? "" : weCarAccount.getWxAccount().getAvatarUrl();
    }

    /**
     * Returns "" when the API, account or WeChat account is unavailable.
     */
    String getWxNickName() {
        ensureAccountApi();
        WeCarAccount weCarAccount = accountApi == null ? null : accountApi.getWeCarAccount();
        return weCarAccount == null || weCarAccount.getWxAccount() == null
                ? "" : weCarAccount.getWxAccount().getNickName();
    }

    /**
     * The API's current value wins when available and also overwrites the cached flag; otherwise
     * the flag last set by events is returned. For example, a WeChat account with token value 1
     * gives true.
     */
    public boolean isTokenExpired() {
        LogUtils.info(TAG, " isExpired = " + tokenExpired);
        ensureAccountApi();
        if (null != accountApi) {
            WeCarAccount weCarAccount = accountApi.getWeCarAccount();
            LogUtils.info(TAG, "getUserId WeCarAccount: " + weCarAccount);
            if (weCarAccount != null) {
                if (weCarAccount.getWxAccount() != null) {
                    tokenExpired = weCarAccount.getWxAccount().getTokenExpired() == 1;
                }
            }
        }
        LogUtils.info(TAG, " isExpired 22 = " + tokenExpired);
        return tokenExpired;
    }

    /**
     * Fetches the API lazily; a failed fetch leaves the field null, and the next call tries again.
     */
    protected void ensureAccountApi() {
        if (accountApi == null) {
            accountApi = fetchAccountApi();
        }
    }

    /**
     * Uses the default login source.
     */
    public void login(Context context) {
        loginWithSource(context, LoginFrom.LOGIN_DEFAULT);
    }

    /**
     * Uses a non-empty user id read through the API, not the loggedIn flag, so the result can
     * differ from what account events last reported.
     */
    public  boolean isLogined(){
        String uid = getUserId();
        boolean isLogin = !TextUtils.isEmpty(uid);
        LogUtils.info(TAG,"  isLogined == "+isLogin);
        return isLogin;
    }

    /**
     * Opens the dialog first, then saves the current page id, switches the report page to the
     * login page and posts a page_visit event. The page switch and event happen even when a dialog
     * was already showing or the API was unavailable.
     */
    public void openLoginPage(Context context) {
        openLoginDialog(context);
        lastPageTraceId = CommonReportParams.getCurPage();
        CommonReportParams.setCurPage("qflow_page_403");
        HashMap<String, String> actionMap = new HashMap<String, String>();
        actionMap.put("action_id", "900102");
        actionMap.put("action_name", "page_visit");
        actionMap.put("page_id", "qflow_page_403");
        actionMap.put("element_id", "page_visit");
        EventProxy.postEvent("page_visit", actionMap);
    }

    /**
     * Drops the auth listener, so later setAuthorized calls notify no one.
     */
    public void clearAuthStateListener() {
        authStateListener = null;
    }

}
