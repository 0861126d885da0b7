/*
 * Implements the account service's binder interface, so each public method here serves a remote
 * client. Construction sets up the HTTP layer and AccountManager, caches the external and WQ
 * account manager singletons, and registers an atomic ability with the speech client. Most calls
 * delegate to AccountManager and adapt its callback types to the AIDL listener types, logging any
 * RemoteException thrown when the client has gone away. JSON string arguments are parsed into
 * enums before delegation. Applet calls go to AppletNetUtils, and call routes prefixed actions to
 * the two cached managers.
 */
package com.tencent.taes.account.server;

import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.account.AccountManager;
import com.tencent.taes.account.ExtAccountManager;
import com.tencent.taes.account.WqAccountManager;
import com.tencent.taes.account.ability.TAESAccountAbility;
import com.tencent.taes.account.ability.TAESAccountApiManager;
import com.tencent.taes.account.bean.RequestTriggerSource;
import com.tencent.taes.account.cache.AccountCallback;
import com.tencent.taes.account.cache.ContractCallback;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.cache.ResultCallback;
import com.tencent.taes.account.cache.StringCallback;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.account.net.AppletNetUtils;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.DebugInfo;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.remote.api.account.listener.IAccountListener;
import com.tencent.taes.remote.api.account.listener.IAsyncAccountListener;
import com.tencent.taes.remote.api.account.listener.IChannelCallback;
import com.tencent.taes.remote.api.account.listener.IDeviceIdsCallback;
import com.tencent.taes.remote.api.account.listener.IMossCallBack;
import com.tencent.taes.remote.api.account.listener.ITAIContractCallback;
import com.tencent.taes.remote.api.account.listener.ITAIRefreshAccessCodeCallback;
import com.tencent.taes.remote.api.account.listener.ITAIUserInfo;
import com.tencent.taes.remote.api.account.listener.IWqAccountCallBack;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.wecarspeech.clientsdk.impl.SpeechClientMgr;
import com.tencent.wecarspeech.clientsdk.interfaces.OnClientReadyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AccountServiceBinder extends IAccountService.Stub {
    private static final String TAG = "AccountServiceBinder";
    /**
     * Binder of each registered client's event listener, keyed by clientId. Registering again with
     * the same id replaces the entry, and the death recipient removes it.
     */
    private final Map<String, IBinder> mBinderMap = new HashMap<>();
    private AppletNetUtils mAppletNetUtils = new AppletNetUtils();

    private ExtAccountManager mExtAccountManager;
    private WqAccountManager mWqAccountManager;


    /**
     * Maps a trigger source to the package name used for the refresh-code dialog. A null source,
     * or any constant without a case, keeps the default of this context's package name. Each of
     * the five listed sources replaces it with a fixed package name; for example navi yields its
     * navigation package instead of the default.
     */
    @NotNull
    private String convertTriggerSourceToPkgName(TriggerSource source) {
        String pkgName = AccountManager.getInstance().getContextPackageName();
        if (source == null) {
            return pkgName;
        }
        switch (source) {
            case iqt:
                pkgName = "com.tencent.wecarflow";
                break;
            case speech:
                pkgName = "com.tencent.wecarspeech";
                break;
            case mpp:
                pkgName = "com.tencent.wecarmas";
                break;
            case navi:
                pkgName = "com.tencent.wecarnavi";
                break;
            case suixing:
                pkgName = "com.tencent.wecar";
                break;
        }
        return pkgName;
    }

    private TAESAccountAbility mAccountAbility;

    /**
     * Registration happens in two phases. registerClient and init are called right away, but the
     * ability object is registered with TAESAccountApiManager only in onClientReady, so nothing is
     * published if init fails or the client never becomes ready. The subject list is set
     * beforehand to the single ACCOUNT_CHANGE entry. Both speech calls cast the held context to
     * Application, so that context must be the application instance.
     */
    private void registerAtomicAbility() {
        AccountLogger.error("AccountServiceBinder", "registerAtomicAbility");
        // The ability id is a fixed prefix joined with this app's package name, and the same value
        // is used in both registrations below.
        String atomicAbilityId = "YOUR_ATOMIC_APP_ID_" + ContextHolder.getContext().getPackageName();
        mAccountAbility = new TAESAccountAbility();
        List<String> subject = new ArrayList<>();
        subject.add("ACCOUNT_CHANGE");
        TAESAccountApiManager.getInstance().getAtomicModule().setSubjectList(subject);
        SpeechClientMgr.getInstance().registerClient((Application) ContextHolder.getContext(), atomicAbilityId, "TAES", "TaesAccount", 0, false);
        SpeechClientMgr.getInstance().init((Application) ContextHolder.getContext(), new OnClientReadyCallback() {
            @Override
            public void onClientReady() {
                AccountLogger.error("AccountServiceBinder", "registerAtomicAbility onClientReady");
                TAESAccountApiManager.getInstance().registerAtomicAbility(atomicAbilityId, mAccountAbility);
            }

            @Override
            public void onClientDisconnect() {
                AccountLogger.error("AccountServiceBinder", "registerAtomicAbility onClientDisconnect");
            }

            @Override
            public void onInitFailed(int i, String s) {
                AccountLogger.error("AccountServiceBinder", "registerAtomicAbility onInitFailed");
            }
        }, true);
    }

    /**
     * Runs once per binder instance. mExtAccountManager and mWqAccountManager are assigned only
     * here, and call dereferences them without a null check.
     */
    public AccountServiceBinder() {
        TaaHttpRequest.init();
        /**
         * 初始化 account
         */
        AccountManager.getInstance().init(ContextHolder.getContext());
        mExtAccountManager = ExtAccountManager.getInstance();
        mWqAccountManager = WqAccountManager.getInstance();
        registerAtomicAbility();
    }

    @Override
    public void registerClient(String clientId, Map appInfo, IAccountEventListener accountEventListener) {
        AccountLogger.error("AccountServiceBinder", "#registerClient clientId: " + clientId + " appInfo " + appInfo + " accountEventListener: " + accountEventListener);
        if (accountEventListener == null) {
            AccountLogger.error("AccountServiceBinder", "registerAccountClient appId = " + clientId + " -accountEventListener is null!");
            return;
        }
        AccountManager.getInstance().registerClientListener(clientId, accountEventListener);
        IBinder iBinder = accountEventListener.asBinder();
        mBinderMap.put(clientId, iBinder);

        try {
            // Runs on a binder thread when the client's process dies and undoes both registrations
            // for that clientId.
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    AccountLogger.error("AccountServiceBinder", "registerAccountClient onClientBinderDied appId = " + clientId);
                    AccountManager.getInstance().removeClientListener(clientId);
                    mBinderMap.remove(clientId);
                }
            };
            iBinder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException remoteException) {
            AccountLogger.errorWithThrowable("AccountServiceBinder", "registerAccountClient error:", remoteException);
        }

    }

    @Override
    public void getWeCarAccount(IAccountListener listener) {
        String packageName = ContextHolder.getContext().getPackageName();
        AccountLogger.debug("AccountServiceBinder", "getWeCarAccount, packageName=" + packageName);
        AccountManager.getInstance().getWecarAccount(packageName, RequestTriggerSource.USER, new AccountCallback() {
            @Override
            public void onSuccess(WeCarAccount weCarAccount) {
                try {
                    if (listener != null) {
                        listener.onSuccess(weCarAccount);
                    }
                } catch (RemoteException e) {
                    AccountLogger.errorWithThrowable(TAG, "getWeCarAccount", e);
                }
            }

            @Override
            public void onFailed(int err, int bizCode, String errMsg) {
                AccountLogger.error(TAG, "getWeCarAccount error " + err + " bizCode " + bizCode + ", message=" + errMsg);
                if (listener != null) {
                    try {
                        listener.onError(err);
                    } catch (RemoteException e) {
                        AccountLogger.errorWithThrowable(TAG, "getWeCarAccount", e);
                    }
                }
            }
        });
    }

    @Override
    public WeCarAccount getWeCarAccountSync() {
        WeCarAccount weCarAccount = AccountManager.getInstance().getWecarAccount();
        return weCarAccount;
    }

    @Override
    public WeCarContract checkContract(int productId) {
        return AccountManager.getInstance().getWeCarContract(productId);
    }

    @Override
    public void getAsyncWeCarAccountWithErrorMsg(IAsyncAccountListener listener) {
        String packageName = ContextHolder.getContext().getPackageName();

        AccountManager.getInstance().getWecarAccount(packageName, RequestTriggerSource.USER, new AccountCallback() {
            @Override
            public void onSuccess(WeCarAccount weCarAccount) {
                try {
                    if (listener != null) {
                        listener.onSuccess(weCarAccount);
                    }
                } catch (RemoteException e) {
                    AccountLogger.errorWithThrowable(TAG, "getAsyncWeCarAccountWithErrorMsg#onSuccess", e);
                }
            }

            @Override
            public void onFailed(int err, int bizCode, String errMsg) {
                AccountLogger.error(TAG, "getAsyncWeCarAccountWithErrorMsg error err=" + err + "  bizCode" + bizCode + ", errMsg=" + errMsg);
                try {
                    if (listener != null) {
                        listener.onError(errMsg);
                    }
                } catch (RemoteException e) {
                    AccountLogger.errorWithThrowable(TAG, "getAsyncWeCarAccountWithErrorMsg#onFailed", e);
                }
            }
        });
    }

    @Override
    public long getNonce() {
        return AccountManager.getInstance().getNonce();
    }

    @Override
    public void openLoginDialog(String triggerSource) {
        AccountLogger.error(TAG, "openLoginDialog json=" + triggerSource);
        try {
            TriggerSource source = TriggerSource.valueOf(
                    new JSONObject(triggerSource).optString("triggerSource"));
            AccountManager.getInstance().openLoginDialog(source);
        } catch (Exception e) {
            AccountLogger.errorWithThrowable(TAG, "openLoginDialog json=" + triggerSource, e);
        }

    }

    @Override
    public void openRefreshCodeDialog(String extraJson) {
        AccountLogger.error(TAG, "openRefreshCodeDialog json=" + extraJson);
        try {
            JSONObject jsonObject = new JSONObject(extraJson);
            String triggerSourceStr = jsonObject.optString("triggerSource");
            String uiModeStr = jsonObject.optString("uiMode");
            String pkgName = jsonObject.optString("packageName");
            TriggerSource triggerSource = TriggerSource.valueOf(triggerSourceStr);
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = convertTriggerSourceToPkgName(triggerSource);
            }
            UIMode uiMode = UIMode.valueOf(uiModeStr);
            AccountManager.getInstance().openRefreshCodeDialog(pkgName, triggerSource, uiMode);
        } catch (Exception e) {
            AccountLogger.errorWithThrowable(TAG, "openRefreshCodeDialog json=" + extraJson, e);
        }
    }

    @Override
    public void switchUIMode(String json) {
        AccountLogger.error(TAG, "switchUIMode json=" + json);
        try {
            UIMode uiMode = UIMode.valueOf(new JSONObject(json).optString("uiMode"));
            AccountManager.getInstance().switchUIMode(uiMode);
        } catch (Exception e) {
            AccountLogger.errorWithThrowable(TAG, "switchUIMode json=" + json, e);
        }
    }

    @Override
    public String getAccountDebugInfo() {
        DebugInfo debugInfo = AccountManager.getInstance().getDebugInfo();
        return new GsonBuilder().setPrettyPrinting().create().toJson(debugInfo);
    }

    @Override
    public void disMissDialog() throws RemoteException {
        AccountManager.getInstance().disMissDialog();
    }

    @Override
    public void updateSessionKey(String sessionKey, long nonce) {
        AccountManager.getInstance().updateSessionKey(sessionKey);
        AccountManager.getInstance().updateNonce(nonce);

    }

    @Override
    public void checkContractAsync(int productId, ITAIContractCallback callback) throws RemoteException {
        AccountManager.getInstance().getWeCarContract(productId, new ContractCallback() {
            @Override
            public void onSuccess(@NotNull WeCarContract weCarContract) {
                if (callback != null) {
                    try {
                        callback.onSuccess(weCarContract);
                    } catch (RemoteException e) {
                        AccountLogger.errorWithThrowable(TAG, "checkContractAsync", e);
                    }
                }
            }

            @Override
            public void onFailed(int err, @NotNull String errMsg) {
                if (callback != null) {
                    try {
                        callback.onError(err, errMsg);
                    } catch (RemoteException e) {
                        AccountLogger.errorWithThrowable(TAG, "checkContractAsync", e);
                    }
                }
            }
        });
    }

    @Override
    public boolean removeTXAccount(TxAccount txAccount) {
        AccountManager.getInstance().removeTXAccount(txAccount);
        return true;
    }

    @Override
    public boolean removeWeCarAccount() {
        AccountManager.getInstance().removeWecarAccount();
        return true;
    }

    @Override
    public void refreshAccessCode(String videoId, ITAIRefreshAccessCodeCallback callback) {
        AccountManager.getInstance().tryGetAuthQrCode(videoId, new ModelCallback<RefreshAccessCode>() {
            @Override
            public void onResult(@NotNull RefreshAccessCode refreshAccessCode) {
                try {
                    if (callback != null) {
                        callback.onSuccess(refreshAccessCode);
                    }
                } catch (RemoteException e) {
                    AccountLogger.errorWithThrowable(TAG, "refreshAccessCode", e);
                }
            }

            @Override
            public void onError(AccountException e) {
                try {
                    if (callback != null) {
                        callback.onError(e.getErr(), e.getMessage());
                    }
                } catch (RemoteException remoteException) {
                    AccountLogger.errorWithThrowable(TAG, "refreshAccessCode", remoteException);
                }
            }
        });
    }

    @Override
    public void getTaiAccountInfo(int type, Map datas, String action, ITAIUserInfo userInfoListener) {
        AccountManager.getInstance().getTaiAccountInfo(action, type, datas, RequestTriggerSource.USER, new StringCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (userInfoListener != null) {
                        userInfoListener.onResult(s);
                    }
                } catch (RemoteException e) {
                    AccountLogger.errorWithThrowable(TAG, "getTaiAccountInfo", e);
                }
            }

            @Override
            public void onFailed(int i, String s) {
                AccountLogger.error(TAG, "getTaiAccountInfo error code=" + i + ", msg=" + s);
                try {
                    if (userInfoListener != null) {
                        userInfoListener.onResult(s);
                    }
                } catch (RemoteException e) {
                    AccountLogger.errorWithThrowable(TAG, "getTaiAccountInfo", e);
                }
            }
        });
    }

    @Override
    public RefreshAccessCode refreshAccessCodeSync(String videoId) {
        return AccountManager.getInstance().tryGetAuthQrCode(videoId);
    }

    @Override
    public void logoutTaiAccount(int type, Map datas, String action, @Nullable String openId, @Nullable String userId, ITAIUserInfo userInfoListener) {
        AccountManager.getInstance().tryLogout(0, datas, action, openId, userId, RequestTriggerSource.USER, new ResultCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                try {
                    if (userInfoListener != null) {
                        userInfoListener.onResult(GsonUtils.toJson(baseModel));
                    }
                } catch (RemoteException e) {
                    AccountLogger.errorWithThrowable(TAG, "logoutTaiAccount", e);
                }
            }

            @Override
            public void onFailed(int i, String s) {
                AccountLogger.error(TAG, "logoutTaiAccount error code=" + i + ", msg=" + s);
                try {
                    if (userInfoListener != null) {
                        userInfoListener.onResult(s);
                    }
                } catch (RemoteException e) {
                    AccountLogger.errorWithThrowable(TAG, "logoutTaiAccount", e);
                }
            }
        });
    }

    @Override
    public boolean isTAIAuthOk() {
        return AccountManager.getInstance().isTAIAuthOk();
    }

    @Override
    public void AppletAuth(String openId, IMossCallBack mossCallback) {
        mAppletNetUtils.authWecarData(openId, mossCallback);
    }

    @Override
    public void getAuthStatus(String session, IMossCallBack mossCallback) {
        mAppletNetUtils.getWecarDataAuthStatus(session, mossCallback);
    }

    @Override
    public void checkAppletSession(String session, IMossCallBack mossCallback) {
        mAppletNetUtils.checkSession(session, mossCallback);
    }

    @Override
    public void appletLogin(String code, IMossCallBack mossCallback) {
        mAppletNetUtils.getLoginCode(code, mossCallback);
    }

    @Override
    public void getAppletUserInfo(String session, IMossCallBack mossCallback) {
        mAppletNetUtils.getUserInfo(session, mossCallback);
    }

    @Override
    public void getBaseCarInfo(String session, IMossCallBack mossCallback) {
        mAppletNetUtils.getBaseCarInfo(session, mossCallback);
    }

    @Override
    public void getPhoneNumber(String session, IMossCallBack mossCallback) {
        mAppletNetUtils.getUserPhone(session, mossCallback);
    }

    @Override
    public void getChannel(IChannelCallback channelCallback) throws RemoteException {
        AccountLogger.error(TAG, "#getChannel channelCallback: " + channelCallback);
        if (channelCallback == null) {
            return;
        }
        String channel = TAESPalHelper.getInstance().getChannelString();
        String eChannel = TAESPalHelper.getInstance().getEncryptedChannel();
        String eChannelKey = TAESPalHelper.getInstance().getEncryptKey();
        if (!TextUtils.isEmpty(channel)) {
            channelCallback.onSuccess(channel, eChannel, eChannelKey);
        } else {
            channelCallback.onFailure("channel is empty");
        }
    }

    @Override
    public void getDeviceIds(IDeviceIdsCallback deviceIdsCallback) throws RemoteException {
        AccountLogger.error(TAG, "#getDeviceIds deviceIdsCallback: " + deviceIdsCallback);
        if (deviceIdsCallback == null) {
            return;
        }

        String guid = TAESPalHelper.getInstance().getDeviceId();
        String vid = TAESPalHelper.getInstance().getVin();
        if (TextUtils.isEmpty(guid) && TextUtils.isEmpty(vid)) {
            deviceIdsCallback.onFailure("deviceId and vehicleId are both empty");
        } else {
            deviceIdsCallback.onSuccess(guid, vid);
        }
    }

    @Override
    public Bundle call(String action, Bundle params, IWqAccountCallBack callBack) throws RemoteException {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        if (action.startsWith("EXT_ACCOUNT_")) {
            return mExtAccountManager.handleExtCall(action, params, callBack);
        }
        if (action.startsWith("WQ_")) {
            return mWqAccountManager.dispatchAction(action, params, callBack);
        }
        return null;
    }


}
