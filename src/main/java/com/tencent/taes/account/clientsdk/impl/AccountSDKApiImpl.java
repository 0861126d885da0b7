/*
 * Forwards account requests to the remote IAccountApi and turns its JSON and callback replies into
 * IAccountSDKApi listener calls. initApi looks the service up lazily and retries on each call
 * until it succeeds. The first success registers two internal forwarders that fan remote account
 * and delete-user events out to the listener lists. Request methods check login state through
 * getWeCarAccount, reply at once on a mismatch, and otherwise make the remote call with a callback
 * that holds the caller's listener.
 */
package com.tencent.taes.account.clientsdk.impl;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.taes.account.clientsdk.api.IAccountSDKApi;
import com.tencent.taes.account.dialog.AccountClientEventAdapterListener;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.IDeleteAccountApi;
import com.tencent.taes.remote.api.account.IWqAccountApi;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.CodeInfo;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodeResult;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.Model;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IRefreshAccessCodeCallback;
import com.tencent.taes.remote.api.account.listener.ITAIUserInfo;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.task.TaskManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountSDKApiImpl implements IAccountSDKApi {

    private static final String TAG = "AccountSDKApiImpl";

    /**
     * Stays null until a framework lookup succeeds; once set it is never reassigned, so the
     * forwarders are registered only once.
     */
    private IAccountApi accountApi;

    /**
     * Copy-on-write lists let the forwarders iterate while other threads register or unregister,
     * and the contains checks keep each listener in a list at most once.
     */
    private List<IAccountListener> accountListeners = new CopyOnWriteArrayList<>();
    private List<IDeleteUserListener> deleteUserListeners = new CopyOnWriteArrayList<>();


    /**
     * initApi relies on the two forwarder fields being non-null. Field initializers run before the
     * constructor body, so they are set even though they are declared further down.
     */
    public AccountSDKApiImpl() {
        initApi();
        new Handler(TaskManager.getInstance().getLogicLooper());
    }

    @Override
    public WeCarAccount getWeCarAccount() {
        initApi();
        if (accountApi != null) {
            return accountApi.getWeCarAccount();
        }
        return null;
    }

    @Override
    public void registerAccountListener(IAccountListener l) {
        initApi();
        // initApi runs first so the account-event forwarder is connected once a listener is added.
        if (!accountListeners.contains(l)) {
            accountListeners.add(l);
        }
    }

    @Override
    public void registerDeleteUserListener(IDeleteUserListener l) {
        // Unlike the account-listener methods this does not call initApi, so adding a listener
        // does not by itself connect the delete-user forwarder.
        if (!deleteUserListeners.contains(l)) {
            deleteUserListeners.add(l);
        }
    }

    @Override
    public void unregisterDeleteUserListener(IDeleteUserListener l) {
        if (deleteUserListeners.contains(l)) {
            deleteUserListeners.remove(l);
        }
    }

    @Override
    public void unregisterAccountListener(IAccountListener l) {
        initApi();
        if (accountListeners.contains(l)) {
            accountListeners.remove(l);
        }

    }

    @Override
    public void fetchLoginAccountQrCode(IQrCodeListener listener) {
        initApi();
        // Without the service the call ends silently, and the listener gets neither onFail nor
        // onQrCodeInfo.
        if (accountApi == null) {
            return;
        }
        final IQrCodeListener cacheListener = listener;
        WeCarAccount weCarAccount = getWeCarAccount();
        // A bound WX account means the user is already logged in, so no login code is requested
        // and the listener gets onFail at once.
        if (weCarAccount != null && weCarAccount.getWxAccount() != null) {
            if (cacheListener != null) {
                cacheListener.onFail("账号已登录");
            }
            return;
        }
        accountApi.getTaiAccountInfo(0, null, new ITAIUserInfo.Stub() {
            @Override
            public void onResult(String json) {
                Log.d(TAG, "json=" + json);
                // The reply is logged before the null-listener check, so it is logged even when
                // nobody listens.
                if (cacheListener == null) {
                    return;
                }
                // A null parse result, or an ok reply without a URL, gives the network message. A
                // failed reply gives the network message for errorCode -1 and the data message for
                // any other code, such as 3.
                LoginUser findUser = GsonUtils.fromJson(json, LoginUser.class);
                if (findUser != null) {
                    if (findUser.isOk()) {
                        //成功了
                        CodeInfo info = findUser.getCodeInfo();
                        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                            cacheListener.onQrCodeInfo(
                                    info.getUrl(),
                                    info.getLiveTime());
                        } else {
                            cacheListener.onFail("网络异常，请稍后重试");
                        }
                    } else {
                        int errorCode = findUser.getErrorCode();
                        if (errorCode == -1) {
                            cacheListener.onFail("网络异常，请稍后重试");
                        } else {
                            cacheListener.onFail("数据异常，请联系车厂处理");
                        }
                    }
                } else {
                    cacheListener.onFail("网络异常，请稍后重试");
                }
            }
        }, ContextHolder.getContext().getPackageName());
    }

    @Override
    public void fetchRefreshAccessCode(IQrCodeListener listener) {
        initApi();
        if (accountApi == null) {
            return;
        }
        final IQrCodeListener cacheListener = listener;
        WeCarAccount weCarAccount = getWeCarAccount();
        // This is the reverse of the login check: refreshing needs a bound WX account and fails at
        // once without one.
        if (weCarAccount == null || weCarAccount.getWxAccount() == null) {
            if (cacheListener != null) {
                cacheListener.onFail("鉴权失败或账号未登录");
            }
            return;
        }

        accountApi.refreshAccessCode(ContextHolder.getContext().getPackageName(), new IRefreshAccessCodeCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                Log.e(TAG, "fetchRefreshAccessCode errorCode: " + errorCode + " msg: " + msg);
                // 刷新Code失败
                if (cacheListener != null) {
                    // Same split as the login path: -1 maps to the network message and every other
                    // code to the data message.
                    if (errorCode == -1) {
                        cacheListener.onFail("网络异常，请稍后重试");
                    } else {
                        cacheListener.onFail("数据异常，请联系车厂处理");
                    }
                }
            }

            @Override
            public void onSuccess(RefreshAccessCode refreshAccessCode) {
                // A null result produces no callback. No expiry comes back here, so Long.MAX_VALUE
                // is passed and the code never appears to expire.
                if (refreshAccessCode != null && cacheListener != null) {
                    cacheListener.onQrCodeInfo(refreshAccessCode.getCodeUrl(), Long.MAX_VALUE);
                }
            }
        });
    }

    @Override
    public void logoutTaiAccount(ILogoutListener listener) {
        initApi();
        if (accountApi == null) {
            return;
        }
        WeCarAccount weCarAccount = getWeCarAccount();
        final ILogoutListener cacheListener = listener;
        if (weCarAccount == null || weCarAccount.getWxAccount() == null) {
            if (cacheListener != null) {
                cacheListener.onLogoutFail("账号未登录");
            }
            return;
        }
        // Logout sends both the WeCar id and the WX user id of the bound account.
        String wxid = weCarAccount.getWxAccount().getUserId();
        accountApi.logoutTaiAccount(0, null, weCarAccount.getWeCarId(), wxid, new ITAIUserInfo.Stub() {
            @Override
            public void onResult(String json) throws RemoteException {
                Log.d(TAG, "tryLogout json=" + json);
                // Only the ok flag of the parsed BaseModel is used. A null parse or any non-ok
                // reply gives the same fixed unknown-error message, and the log then prints
                // response, which may be null.
                Model response = GsonUtils.fromJson(json, BaseModel.class);
                if (response == null || !response.isOk()) {
                    Log.e(TAG, "logout error code=" + response);
                    if (cacheListener != null) {
                        cacheListener.onLogoutFail("退出登录失败：" + "未知错误");
                    }
                    return;
                }
                if (cacheListener != null) {
                    cacheListener.onLogoutSuccess();
                }
            }
        }, ContextHolder.getContext().getPackageName());
    }

    @Override
    public void logoutTaiAccount() {
        // With a null listener the logout result is only logged, because every callback path
        // checks cacheListener first.
        logoutTaiAccount(null);
    }

    @Override
    public boolean removeWeCarAccount() {
        initApi();
        if (accountApi != null) {
            // false means either that the service is unavailable or that it reported failure, and
            // callers cannot tell these apart.
            return accountApi.removeWeCarAccount();
        }
        return false;
    }

    @Override
    public void fetchDeleteUserQrCode(IQrCodeListener listener) {
        initApi();
        if (accountApi == null) {
            Log.e(TAG, "mAccountApi null");
            return;
        }
        final IQrCodeListener cacheListener = listener;
        WeCarAccount weCarAccount = getWeCarAccount();
        if (weCarAccount == null || weCarAccount.getWxAccount() == null) {
            if (cacheListener != null) {
                cacheListener.onFail("鉴权失败或账号未登录");
            }
            return;
        }
        accountApi.getDeleteAccountQrCode(new IWqAccountApi.CallBack<DeleteUserQrCodeResult>() {
            @Override
            public void onSuccess(DeleteUserQrCodeResult result) {
                if (cacheListener == null) {
                    // 不处理
                    return;
                }
                // A missing or empty code URL is treated as a network failure, and expireTime is
                // passed on as expiredTime without conversion.
                if (result != null && !TextUtils.isEmpty(result.getCodeUrl())) {
                    cacheListener.onQrCodeInfo(result.getCodeUrl(), result.getExpireTime());
                } else {
                    cacheListener.onFail("网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                Log.e(TAG, "fetchDeleteUserQrCode errorCode: " + errorCode + " msg: " + msg);
                if (cacheListener == null) {
                    // 不处理
                    return;
                }
                if (errorCode == -1) {
                    cacheListener.onFail("网络异常，请稍后重试");
                } else {
                    cacheListener.onFail("数据异常，请联系车厂处理");
                }
            }
        });
    }

    /**
     * Registered with the service in initApi. Scan and deletion events from the service are
     * relayed to every IDeleteUserListener currently in the list.
     */
    private IDeleteAccountApi.DeleteUserQrCodeCallBack deleteUserQrCodeCallBack = new IDeleteAccountApi.DeleteUserQrCodeCallBack() {
        @Override
        public void onDeleteUserSuccess() {
            Log.d(TAG, "onDeleteUserSuccess");
            for (IDeleteUserListener l : deleteUserListeners) {
                l.onDeleteUserSuccess();
            }
        }

        @Override
        public void onScanSuccess() {
            Log.d(TAG, "onScanSuccess");
            for (IDeleteUserListener l : deleteUserListeners) {
                l.onScanSuccess();
            }
        }
    };

    /**
     * Registered with the service in initApi. Each remote account event is relayed to every
     * IAccountListener in the list, in registration order.
     */
    private AccountClientEventAdapterListener accountEventAdapterListener = new AccountClientEventAdapterListener() {


        @Override
        public void onWXAccountUpdate(TxAccount oldWxAccount, TxAccount newWxAccount) {
            for (IAccountListener l : accountListeners) {
                l.onWXAccountUpdate(oldWxAccount, newWxAccount);
            }
        }

        @Override
        public void onWXAccountUnbind(final TxAccount oldWxAccount) {
            for (IAccountListener l : accountListeners) {
                l.onWXAccountUnbind();
            }
        }

        @Override
        public void onWXAccountBind(TxAccount txAccount) {
            for (IAccountListener l : accountListeners) {
                l.onWXAccountBind(txAccount);
            }
        }

        @Override
        public void onWXRenewalSuccess() {
            for (IAccountListener l : accountListeners) {
                l.onWXRenewalSuccess();
            }
        }

        @Override
        public void onScanQrCode() {
            for (IAccountListener l : accountListeners) {
                l.onScanQrCode();
            }
        }
    };


    /**
     * The lookup uses the name Account. A null or unsuccessful result leaves accountApi null, so
     * the next call retries. Registration happens only in the first successful branch, which keeps
     * the forwarders from being registered twice.
     */
    private void initApi() {
        if (accountApi == null) {
            APIResult accountApiResult = TAESFrameworkManager.getInstance()
                    .getApi("Account", IAccountApi.class, null);
            if (accountApiResult != null && accountApiResult.isSuccess()) {
                accountApi = (IAccountApi) accountApiResult.data;
                accountApi.registerAccountEventReceiverListener(accountEventAdapterListener);
                accountApi.registerDeleteUserQrCodeCallBack(deleteUserQrCodeCallBack);
            }
        }
    }

}
