/*
 * Connects the app to the remote account component and polls it until a vehicle ID arrives. init
 * stores the context and operations, creates the RetryHandler and registers for the component's
 * load. Once the component loads, initRemoteApi reads the current account, posts the vehicle ID
 * and a login refresh, and schedules the first fetch five seconds later. Each fetch result comes
 * back through accountListener, which updates login and expiry state and both LiveData values, and
 * removes all pending retries once a non-empty vehicle ID is seen. Registration failures retry
 * through the same handler.
 */
package com.tencent.wecarflow.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.IAccountDialogApi;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.AsyncAccountListener;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Account manager of wechat car
 */
public class FlowAccountManager extends BaseCarAccountManager {

    /**
     * Static, so both counters are shared by all instances; initRetryCount limits init retries,
     * and accountRetryCount cycles 1, 2, 1, 2 to decide which fetch errors are shown.
     */
    private static int initRetryCount = 0;
    private static int accountRetryCount = 0;
    /**
     * Handles message 1 (account polling) and message 2 (init retry); removing all its messages
     * stops both.
     */
    private RetryHandler retryHandler;

    /**
     * Set by each fetchAccount, so only the first success after a request updates loggedIn and
     * tokenExpired.
     */
    private boolean isFirstFetch = true;

    private final AsyncAccountListener accountListener = new AsyncAccountListener() {
        @Override
        public void onError(final String errorMsg) {
            LogUtils.info("FlowAccountManager", "getAsyncWeCarAccountWithErrorMsg >>>>>>>>>>> "
                    + errorMsg + ", account_retry_count = "
                    + accountRetryCount);

            // Parsing and display run on the UI thread; an error message that is not valid JSON is
            // only logged.
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject errJson = new JSONObject(errorMsg);
                        // Missing fields give 0 from optInt and an empty string from optString.
                        int errCode = errJson.optInt("bizCode");
                        String errCodeInfo = errJson.optString("info");

                        // Only the second attempt of each two-fetch round shows an error: with
                        // counts 1, 2, 1, 2, errors from attempts 1 and 3 are ignored, while those
                        // from attempts 2 and 4 reach accountEngine.
                        if (accountRetryCount != 2) {
                            return;
                        }
                        if (accountEngine != null) {
                            accountEngine.showError(errCode, errCodeInfo);
                        }

                    } catch (JSONException e) {
                        LogUtils.info("FlowAccountManager", " onError stack: " + Log
                                .getStackTraceString
                                        (e));
                    }
                }
            });

        }

        // 获取成功
        @Override
        public void onSuccess(WeCarAccount taiAccount) {
            LogUtils.info("FlowAccountManager", "onSuccess " + taiAccount);

            // 首次请求，如果成功拉起了taiAccount,则需要刷新登录状态
            if (isFirstFetch) {
                // An account with no WeChat part leaves loggedIn and tokenExpired unchanged but
                // still clears the first-fetch flag.
                if (taiAccount.getWxAccount() != null) {
                    loggedIn = true;
                    // The token counts as expired only when getTokenExpired returns exactly 1.
                    tokenExpired = taiAccount.getWxAccount().getTokenExpired() == 1;
                    // 通知到listener是否登录过期
                    notifyExpireChanged(tokenExpired, null);
                }
                isFirstFetch = false;
            }

            String weCarId = taiAccount.getWeCarId();
            if (!TextUtils.isEmpty(weCarId)) {
                updateWeCarId(weCarId);
                if (retryHandler != null) {
                    // A non-empty vehicle ID ends polling: every pending message, whether a fetch
                    // or an init retry, is removed.
                    retryHandler.removeCallbacksAndMessages(null);
                    LogUtils.info("FlowAccountManager", "onSuccess removeMessages ");
                }
            }

            // Posted on every success, even without a WeChat account, so observers re-read login
            // state; postValue allows this from any thread.
            loggedInLiveData.postValue(Boolean.TRUE);
        }

    };


    // 消息1：请求账号；消息2：重试初始化
    class RetryHandler extends Handler {
        /**
         * Built with the no-argument Handler constructor, so messages run on the looper of the
         * thread that called init, and that thread must have one.
         */
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info("FlowAccountManager", "handleMessage" + msg.what);
            if (msg.what == 1) {
                LogUtils.info("FlowAccountManager", "account_retry_count = " + accountRetryCount);
                // Reset when the next round starts, not after the second fetch, so that fetch's
                // error, which arrives later, still sees 2.
                if (accountRetryCount == 2) {
                    accountRetryCount = 0;
                }
                accountRetryCount++;
                // The next fetch is scheduled 32 seconds ahead before fetching, so polling
                // continues until onSuccess clears messages. Example: fetch at 5 s sets the count
                // to 1, at 37 s to 2, and at 69 s the count resets and becomes 1 again.
                retryHandler.sendEmptyMessageDelayed(1, 32 * 1000);
                fetchAccount();
            } else if (msg.what == 2) {
                initRetryCount++;
                // Counts 1 to 4 retry registration, so at most four retries follow the first
                // attempt; on the fifth failure all pending messages are cleared.
                if (initRetryCount < 5) {
                    registerAccountInit();
                } else {
                    retryHandler.removeCallbacksAndMessages(null);
                    LogUtils.error("FlowAccountManager", " retry init acount failed ");
                }
            }
        }
    }

    protected void fetchAccount() {
        LogUtils.info("FlowAccountManager", "getTaiAccount");
        isFirstFetch = true;

        // Without a remote API the request is only logged, so no callback arrives for it.
        if (accountApi != null) {
            accountApi.getAsyncWeCarAccountWithErrorMsg(accountListener);
        } else {
            LogUtils.info("FlowAccountManager", "mAccountRemoteApi == null");
        }
    }


    /**
     * 初始化
     *
     * @param isAuthorized 当前是否已登录/授权
     */
    public void init(Context context, boolean isAuthorized, AccountOperations operations) {
        this.context = context;
        this.accountEngine = operations;

        LogUtils.info("FlowAccountManager", "----- init -----");
        // hasInitialized takes the caller's authorization flag as is.
        hasInitialized = isAuthorized;

        retryHandler = new RetryHandler();

        // Must run after retryHandler is created, because both the load callbacks and the
        // exception path post to it.
        registerAccountInit();
    }

    private void registerAccountInit(){
        try {


            // The listener unregisters itself on either outcome. A load failure only logs and
            // schedules no retry; only an exception thrown while registering schedules message 2
            // after 3 seconds.
            TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
                @Override
                public void onFail(int errorCode, String errorMessage) {
                    LogUtils.info("FlowAccountManager", "registerInitListener onFail: " + errorCode + "  " + errorMessage);
                    TAESFrameworkManager.getInstance().unregisterCompLoadListener("Account", this);
                }

                @Override
                public void onSuccess() {
                    initRemoteApi();


                    // 5秒后尝试请求一次账号
                    retryHandler.sendEmptyMessageDelayed(1, 5000);

                    LogUtils.info("FlowAccountManager", "registerInitListener onSuccess ");
                    TAESFrameworkManager.getInstance().unregisterCompLoadListener("Account", this);
                }
            });
        }catch (Exception e){
            LogUtils.warn("FlowAccountManager", "exception stack: " + Log.getStackTraceString(e));

            retryHandler.sendEmptyMessageDelayed(2, 3 * 1000);
        }
    }

    protected void initRemoteApi() {
        LogUtils.info("FlowAccountManager", "initAccountRemoteApi: ");
        try {

            ensureAccountApi();

            // If accountApi is still null after ensureAccountApi, the block is skipped and no
            // retry is scheduled.
            if(accountApi!=null){
                WeCarAccount taiAccount = accountApi.getWeCarAccount();

                registerAccountListener(ContextHolder2.getContext());

                if (taiAccount != null && !TextUtils.isEmpty(taiAccount.getWeCarId())) {
                    LogUtils.info("FlowAccountManager", " initAccountRemoteApi mWeCarIdObserver " +
                            "postValue = " + taiAccount.getWeCarId());
                    weCarIdLiveData.postValue(taiAccount.getWeCarId());
                }

                // Here login state comes from a non-empty user ID, whereas onSuccess uses the
                // presence of a WeChat account.
                loggedIn = !TextUtils.isEmpty(getUserId());

                loggedInLiveData.postValue(Boolean.TRUE);

                LogUtils.info("FlowAccountManager", " initAccountRemoteApi end ");
            }


        } catch (Exception e) {
            LogUtils.info("FlowAccountManager", "initAccountRemoteApi on error stack: " + Log
                    .getStackTraceString(e));

            // Any exception while reading the account or registering the listener schedules an
            // init retry in 3 seconds, counted through initRetryCount.
            retryHandler.sendEmptyMessageDelayed(2, 3 * 1000);
        }
    }

    public void clearAccount() {
        // The field is read once into a local so the null check and the call see the same
        // reference; with no API, nothing is removed and nothing is reported.
        IAccountApi api = accountApi;
        if (api != null) {
            api.removeWeCarAccount();
        }
    }

    public void setEventTrackCallback(IEventTrackCallBack eventTrackCallBack) {
        // Same pattern as clearAccount, with accountApi used through its dialog interface; the
        // call is skipped silently when it is null.
        IAccountDialogApi dialog = accountApi;
        if (dialog != null) {
            dialog.setEventTrackCallBack(eventTrackCallBack);
        }
    }

    public void switchUIMode(UIMode mode) {
        IAccountDialogApi dialog = accountApi;
        if (dialog != null) {
            dialog.switchUIMode(mode);
        }
    }

}
