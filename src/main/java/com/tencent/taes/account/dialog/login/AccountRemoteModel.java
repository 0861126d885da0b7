/*
 * Serves the login dialog's Model calls. Login code requests build a JSON body and go out through
 * AccountNetUtils on a high-priority pool thread, while renewal codes and logout go through
 * AccountManager with callbacks. Each result is reduced to either success or a failure reason for
 * the caller's callback. Account events arrive on a single receiver registered under a fixed
 * client id and are passed to whichever dialog listener is current. Dialog show and dismiss go out
 * as local broadcasts.
 */
package com.tencent.taes.account.dialog.login;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.account.AccountManager;
import com.tencent.taes.account.bean.RequestTriggerSource;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.cache.ResultCallback;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.account.net.AccountNetUtils;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.remote.impl.account.AccountRemoteApi;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The login dialog's model: the car's account and the login, renewal and logout requests go
 * through the account service's {@link AccountManager}; its events reach the dialog's listener.
 */
public class AccountRemoteModel implements AccountContract.Model {

    private static final String TAG = "AccountRemoteModel";
    private static final String CLIENT_ID = "account_login_dialog";

    private final AccountNetUtils mRequester = new AccountNetUtils();
    /**
     * Read on the event path and written by register and unregister, hence volatile; while it is
     * null, incoming events are dropped.
     */
    private volatile IAccountClientEventListener mEventListener;

    private final IAccountEventListener.Stub mEventReceiver = new IAccountEventListener.Stub() {
        @Override
        public void onEventReceiver(int code, String newValue, String oldValue) {
            // Copied once into a local so that an unregister between the null check and the
            // dispatch cannot cause a null dispatch.
            IAccountClientEventListener l = mEventListener;
            if (l != null) {
                AccountRemoteApi.dispatchEvent(l, code, newValue, oldValue);
            }
        }
    };

    @Override
    public boolean isLoggedIn() {
        // A car account alone does not count; its getWxAccount must also be non-null.
        WeCarAccount account = getWeCarAccount();
        return account != null && account.getWxAccount() != null;
    }

    @Override
    public WeCarAccount getWeCarAccount() {
        return AccountManager.getInstance().getWecarAccount();
    }

    @Override
    public void fetchLoginUser(final String appId, final Map<String, Object> externalMap, final LoginUserCallback callback) {
        // The network request runs on the pool, so the callback is invoked on that pool thread
        // rather than on the caller's thread.
        ThreadPool.runHighPriorityTask(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("wecarId", AccountManager.getInstance().getWecarId());
                body.put("appId", appId);
                // External entries go in after wecarId and appId, so an entry with either of those
                // keys overrides them.
                if (externalMap != null) {
                    for (Map.Entry<String, Object> e : externalMap.entrySet()) {
                        body.put(e.getKey(), e.getValue());
                    }
                }
            } catch (JSONException e) {
                // The request is still sent with whatever fields were put before the failure.
                AccountLogger.error(TAG, "fetchLoginUser body: " + e.getMessage());
            }
            LoginUser loginUser = mRequester.getLoginQrCode(body);
            // a signed-in user comes without a login code: the presenter shows its sign-out view
            if (loginUser != null && loginUser.isOk() && loginUser.getLoginStatus() != null) {
                callback.onFetchLoginUserSuccess(loginUser);
            } else {
                // The server's info text is used as the reason when present; a null reply or empty
                // info gives the fixed fallback text.
                callback.onFetchLoginUserFail(loginUser == null || TextUtils.isEmpty(loginUser.getInfo())
                        ? "login code not available" : loginUser.getInfo());
            }
        });
    }

    @Override
    public void fetchRenewalLoginQrCode(String appId, final RenewalCallback callback) {
        AccountManager.getInstance().tryGetAuthQrCode(appId, new ModelCallback<RefreshAccessCode>() {
            @Override
            public void onResult(RefreshAccessCode code) {
                // Success needs both an ok reply and a non-empty URL. An ok reply without a URL is
                // a failure whose reason is info, which String.valueOf turns into the text "null"
                // when info is absent.
                if (code.isOk() && !TextUtils.isEmpty(code.getCodeUrl())) {
                    callback.onFetchRenewalLoginQrCodeSuccess(code.getCodeUrl());
                } else {
                    callback.onFetchRenewalLoginQrCodeFail(String.valueOf(code.getInfo()));
                }
            }

            @Override
            public void onError(AccountException e) {
                callback.onFetchRenewalLoginQrCodeFail(e.getMessage());
            }
        });
    }

    @Override
    public void logout(String appId, final LogoutCallback callback) {
        AccountManager.getInstance().tryLogout(0, null, appId, null, null, RequestTriggerSource.USER,
                new ResultCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if (result != null && result.isOk()) {
                            callback.onLogoutSuccess();
                        } else {
                            // A null result fails with an empty reason rather than the text
                            // "null".
                            callback.onLogoutFail(result == null ? "" : String.valueOf(result.getInfo()));
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String error) {
                        callback.onLogoutFail(error);
                    }
                });
    }

    @Override
    public void registerEventListener(IAccountClientEventListener listener) {
        // Only one listener is kept: a second register replaces the first and registers the same
        // receiver under the same client id again.
        mEventListener = listener;
        AccountManager.getInstance().registerClientListener(CLIENT_ID, mEventReceiver);
    }

    @Override
    public void unregisterEventListener(IAccountClientEventListener listener) {
        // The identity check keeps a late unregister from an old dialog from dropping a newer
        // dialog's listener and the shared receiver.
        if (mEventListener == listener) {
            mEventListener = null;
            AccountManager.getInstance().removeClientListener(CLIENT_ID);
        }
    }

    @Override
    public void reportDialogShow(String dialogType) {
        AccountLogger.info(TAG, "dialog show: " + dialogType);
        sendDialogEvent("com.tencent.taes.SHOW_DIALOG_EVENT", dialogType, null);
    }

    @Override
    public void reportDialogDismiss(String dialogType, String how) {
        AccountLogger.info(TAG, "dialog dismiss: " + dialogType + " " + how);
        sendDialogEvent("com.tencent.taes.DISMISS_DIALOG_EVENT", dialogType, how);
    }

    /** The dialog API's state listeners hear of it (AccountDialogLocal receives these). */
    private static void sendDialogEvent(String action, String dialogType, String data) {
        // dialogType and data travel as extras; data is null for show events and carries how for
        // dismiss events.
        Intent intent = new Intent(action);
        intent.putExtra("dialogType", dialogType);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
    }

    @Override
    public void reportEvent(String eventName, Map<String, String> params) {
        // Only logs; nothing is sent anywhere else.
        AccountLogger.info(TAG, "event " + eventName + " " + params);
    }

    /** The app set no toast call back for the model, so the dialog shows its own toast. */
    @Override
    public boolean showToast(String msg) {
        return false;
    }
}
