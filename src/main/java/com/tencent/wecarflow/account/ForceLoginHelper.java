/*
 * Parks one user action that failed for an account reason and resumes it on the main thread once
 * the account recovers. handleAccount stores the action and, depending on the error code, waits
 * either for a login or non-expired event from AccountProxy or for a bind success of the given
 * service from BindingManager. The first listener to fire takes the pending action, empties the
 * slot and keeps the action's Disposable. verifyAndHandleAccount wraps an AccountVerifyCallback so
 * that a passing check calls onPass at once, while a handled account error calls onFail only when
 * the action resumes.
 */
package com.tencent.wecarflow.account;

import android.os.Handler;
import android.os.Looper;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorCode;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public class ForceLoginHelper {
    private static final String TAG = "ForceLoginHelper";
    /**
     * Action waiting for the account to recover. It is static and shared by every listener, and
     * each handleAccount call replaces it, so only the latest action resumes; it is cleared when
     * resumed or by destroyAll.
     */
    private static com.tencent.wecarflow.utils.UserActionContinuable pendingCallback;
    /**
     * Every resume runs on the main thread, whatever thread the account or bind event arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AccountStateListener accountListener;
    private com.tencent.wecarflow.binding.BindingListener serviceBindListener;
    /**
     * Disposable of the last resumed action, disposed before another action resumes and by
     * destroyAll; it can be null because the adapter below returns null.
     */
    private Disposable continueDisposable;

    private static class SingletonHolder {
        private static ForceLoginHelper instance = new ForceLoginHelper();
    }

    private ForceLoginHelper() {
    }

    public static ForceLoginHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Passes the callback through the same adapter used for parked actions, so its onFail is
     * called at once on the calling thread.
     */
    public static void continueAccountAction(AccountVerifyCallback callback) {
        new UserActionAdapter(callback).continueUserAction();
    }

    private void handleBind(int bindServiceId) {
        LogUtils.info(TAG, "handleBind bindServiceId: " + bindServiceId);
        // Removing the previous bind listener first stops a listener waiting on an older service
        // id from resuming the new action.
        if (serviceBindListener != null) {
            com.tencent.wecarflow.binding.BindingManager.getInstance().removeListener(serviceBindListener);
        }
        serviceBindListener = new com.tencent.wecarflow.binding.BindingListener(false) {
            @Override
            public void onServiceBindSuccess(boolean isBind, int serviceId) {
                LogUtils.info(TAG, "handleBind onServiceBindSuccess isBind: " + isBind + ", serviceId: " + serviceId);
                // Only a successful bind of the requested service resumes the action; for example,
                // a bind of service 5 is ignored while waiting for service 3.
                if (isBind && serviceId == bindServiceId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.info(TAG, "onServiceBindSuccess, sNewLastCallback = " + pendingCallback);
                            if (continueDisposable != null && !continueDisposable.isDisposed()) {
                                continueDisposable.dispose();
                            }
                            // The slot is already empty if the account listener resumed the action
                            // first, and then nothing runs.
                            if (pendingCallback != null) {
                                continueDisposable = pendingCallback.continueUserAction();
                                pendingCallback = null;
                            }
                        }
                    });
                }
            }
        };
        com.tencent.wecarflow.binding.BindingManager.getInstance().addListener(serviceBindListener);
    }

    /**
     * Replaces any earlier account-state listener with a new one, so at most one is registered
     * through this field.
     */
    private void registerExpireListener(int serviceId) {
        if (accountListener != null) {
            com.tencent.wecarflow.account.AccountProxy.getInstance().removeAccountListener(accountListener);
        }
        accountListener = new ForceLoginStateListener();
        com.tencent.wecarflow.account.AccountProxy.getInstance().addAccountListener(accountListener);
    }

    /**
     * Detaches both listeners but keeps the pending action and the running Disposable. The fields
     * still reference the listeners, so a later register removes them again first.
     */
    public void unregisterListeners() {
        if (accountListener != null) {
            com.tencent.wecarflow.account.AccountProxy.getInstance().removeAccountListener(accountListener);
        }
        if (serviceBindListener != null) {
            com.tencent.wecarflow.binding.BindingManager.getInstance().removeListener(serviceBindListener);
        }
    }

    /**
     * Full teardown: detaches both listeners, forgets the pending action and cancels the last
     * resumed one.
     */
    public void destroyAll() {
        LogUtils.info(TAG, "destroyAll");

        if (accountListener != null) {
            com.tencent.wecarflow.account.AccountProxy.getInstance().removeAccountListener(accountListener);
        }
        if (serviceBindListener != null) {
            com.tencent.wecarflow.binding.BindingManager.getInstance().removeListener(serviceBindListener);
        }
        pendingCallback = null;
        if (continueDisposable != null && !continueDisposable.isDisposed()) {
            continueDisposable.dispose();
        }
    }

    public void handleAccount(int code, int serviceId, com.tencent.wecarflow.utils.UserActionContinuable newLastCallback) {
        LogUtils.report(TAG, "handleAccount code: " + code + ", serviceId: " + serviceId + ", callback: " + newLastCallback,
                "WeCarFlow_Account", LogUtils.eventTag("force_login_error"));
        // The action is stored before dispatch, even for a code that matches no branch. Such a
        // code registers nothing new, so the action waits for a listener that is already
        // registered, or is dropped by destroyAll or the next handleAccount call.
        pendingCallback = newLastCallback;
        // The not-logged-in and WXREAD_EXPIRED codes wait for an account-state change, while the
        // bind-related codes wait for a bind of serviceId.
        if (code == ServerErrorCode.USER_NOT_LOGIN) {
            registerExpireListener(serviceId);
        } else if (code == ServerErrorCode.ACCOUNT_SERVICE_NOT_BIND) {
            handleBind(serviceId);
        } else if (code == ServerErrorCode.QQMUSIC_QQ_EXPIRED) {
            handleBind(serviceId);
        } else if (code == ServerErrorCode.QQMUSIC_WX_EXPIRED) {
            handleBind(serviceId);
        } else if (code == ServerErrorCode.WXREADER_NOT_REGISTERED) {
            handleBind(serviceId);
        } else if (code == ServerErrorCode.SERVICE_BIND_EXPIRED) {
            handleBind(serviceId);
        } else if (code == ServerErrorCode.WXREAD_EXPIRED) {
            registerExpireListener(serviceId);
        } else if (code == ServerErrorCode.WXREAD_ILLEGAL) {
            // Asks AccountProxy for account data, then waits for the login or expiry event in the
            // same way as the other account codes.
            com.tencent.wecarflow.account.AccountProxy.getInstance().requestAccount();
            registerExpireListener(serviceId);
        }
    }

    /**
     * With a bind-related code, the bind listener then waits for service 0.
     */
    public void handleAccountCode(int code, com.tencent.wecarflow.utils.UserActionContinuable newLastCallback) {
        LogUtils.info(TAG, "handleAccount code: " + code + ", callback: " + newLastCallback);
        // default service id: 0
        handleAccount(code, 0, newLastCallback);
    }

    /**
     * msg must not be null, because it is logged before use. When AccountProxy treats the code as
     * an account problem it handles, onFail is deferred until a login or bind resumes the action;
     * otherwise onPass runs at once on the calling thread.
     */
    public void verifyAndHandleAccount(ServerErrorMessage msg,
                                        LoginFrom from,
                                        final AccountVerifyCallback callback) {
        LogUtils.info(TAG, "verifyAndHandleAccount from：" + from + "--【msg】：" + msg.toString());
        if(AccountProxy.getInstance()
                .handleAccountInvalid(msg.getCode(), msg.getServiceId(), true, from)) {
            handleAccount(msg.getCode(), msg.getServiceId(),
                    new UserActionAdapter(callback));
        } else {
            callback.onPass();
        }
    }

    public void handleResponse(BaseResponseBean baseResponseBean,
                               LoginFrom from,
                               final AccountVerifyCallback callback) {
        // A null response calls neither onPass nor onFail.
        if (baseResponseBean == null) {
            return;
        }

        ServerErrorMessage msg = new ServerErrorMessage(baseResponseBean.getErrcode(),
                baseResponseBean.getErrMsg(),
                baseResponseBean.getToastType(),
                baseResponseBean.getToast());
        verifyAndHandleAccount(msg, from, callback);
    }

    /**
     * Installed by registerExpireListener; it resumes the pending action when expiry clears or a
     * login happens, and ignores the opposite transitions.
     */
    private class ForceLoginStateListener implements AccountStateListener {
        @Override
        public void onExpireChanged(boolean isExpire, TriggerSource source) {
            LogUtils.info(TAG, "onExpireChanged flag: " + isExpire);
            if (!isExpire) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // As in the bind path, pendingCallback is cleared on resume, so a later
                        // non-expired or logged-in event does not run the same action again.
                        if (pendingCallback == null) {
                            return;
                        }
                        if (continueDisposable != null && !continueDisposable.isDisposed()) {
                            continueDisposable.dispose();
                        }
                        // The action is taken and the slot emptied before it runs, so an action
                        // that itself calls handleAccount keeps its new pending action.
                        UserActionContinuable pending = pendingCallback;
                        pendingCallback = null;
                        continueDisposable = pending.continueUserAction();
                    }
                });
            }
        }

        @Override
        public void onLoginChanged(boolean isLoggedIn, TriggerSource source) {
            LogUtils.info(TAG, "onLoginChanged flag: " + isLoggedIn);
            if (isLoggedIn) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingCallback == null) {
                            return;
                        }
                        if (continueDisposable != null && !continueDisposable.isDisposed()) {
                            continueDisposable.dispose();
                        }
                        UserActionContinuable pending = pendingCallback;
                        pendingCallback = null;
                        continueDisposable = pending.continueUserAction();
                    }
                });
            }
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean open) {

        }
    }

    // Continuing the user action reports the verification as failed to the caller
    private static class UserActionAdapter implements UserActionContinuable {
        private final AccountVerifyCallback callback;

        UserActionAdapter(AccountVerifyCallback callback) {
            this.callback = callback;
        }

        @Override
        public Disposable continueUserAction() {
            callback.onFail();
            return null;
        }
    }

}
