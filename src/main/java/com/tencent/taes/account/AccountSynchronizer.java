/*
 * Keeps the locally cached login state in step with the server in two ways: a repeating poll of
 * the login status and push messages. init must run first, since it stores the listener, the
 * requester, the account store and the wecarId, starts watching the Push component, schedules the
 * first poll and subscribes to push messages. Each poll compares the server's LoginStatus with the
 * LoginUser held by WeCarAccountStore and asks the LoginListener to refresh when they differ,
 * while push events call the listener directly.
 */
package com.tencent.taes.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.taes.account.bean.BaseAccountParams;
import com.tencent.taes.account.bean.LoginStatusParams;
import com.tencent.taes.account.cache.LoginListener;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.cache.WeCarAccountStore;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.account.net.AccountNetUtils;
import com.tencent.taes.account.push.PushInitHelper;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.account.bean.LoginStatus;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushConnectionStateListener;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AccountSynchronizer {

    private LoginListener listener;
    private WeCarAccountStore accountProvider;
    private AccountNetUtils requester;
    /**
     * Bound to the main looper, so each poll is started on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so schedulePolling can cancel the pending instance before posting it again.
     */
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            pollLoginStatus();
        }
    };
    private final PushInitHelper.PushMsgCallBack pushCallback = new PushInitHelper.PushMsgCallBack() {
        @Override
        public void onMsgReceiver(String msgType, JSONObject msg) {
            handlePushMessage(msgType, msg);
        }
    };

    /**
     * Volatile so a value written by setWecarId is seen by later reads in the poll and push
     * callbacks, whichever thread runs them; an empty value makes each poll skip the request.
     */
    private volatile String wecarId;

    private void schedulePolling() {
        int pollingInterval = AccountManager.getInstance().getLoginStatusPollingInterval();
        // Removing first keeps at most one poll queued even when several paths schedule; the
        // interval, in milliseconds, is read fresh each time, so a changed value applies from the
        // next cycle.
        handler.removeCallbacks(pollingRunnable);
        handler.postDelayed(pollingRunnable, pollingInterval);
    }

    private boolean isTokenExpired(LoginUser loginUser) {
        if (loginUser != null && loginUser.getLoginStatus() != null) {
            return loginUser.getLoginStatus().isTokenExpired();
        }
        // With no cached status the token counts as not expired.
        return false;
    }

    public void init(LoginListener listener, Context context, AccountNetUtils requester, final WeCarAccountStore accountProvider, String wecarId) {
        this.listener = listener;
        this.requester = requester;
        this.accountProvider = accountProvider;
        initPushDispatchListener(context);

        this.wecarId = wecarId;
        AccountLogger.error("AccountSynchronizer", "AccountSynchronizer init mWecarId = " + this.wecarId);
        // The first request goes out after one full interval, not at once.
        schedulePolling();

        Map<String,String> eventMap = new HashMap<>();
        eventMap.put("mPollingInterval","" + AccountManager.getInstance().getLoginStatusPollingInterval());
        eventMap.put("mWecarId", this.wecarId);
        AccountLogger.debugTaggedWithMap("AccountSynchronizer", "init", "ACCOUNT_SYNCHRONIZER", eventMap, true);

        //监听push消息
        PushInitHelper.getInstance().addMsgCallBack(pushCallback);

    }


    private void handlePushMessage(String msgType, JSONObject msg) {
        AccountLogger.error("AccountSynchronizer", "接受到了Push的消息 holdPushEvent msg = " + msg.toString());
        try {

            if ("account".equals(msgType)) {
                // getString throws when "event" is absent, and the catch below turns that into a
                // log entry; an empty value returns without dispatching.
                String event = msg.getString("event");
                if (TextUtils.isEmpty(event)) {
                    return;
                }

                dispatchPushEvent(event, msg);

            } else if ("weixin".equals(msgType)) {
                // optString gives an empty string for a missing key, so this branch returns
                // quietly instead of throwing.
                String event = msg.optString("event");
                if (TextUtils.isEmpty(event)) {
                    return;
                }

                if ("phoneauthstate".equals(event)) {
                    // A missing state defaults to -1, so only an explicit 1 triggers a refresh;
                    // other weixin events are ignored.
                    int state = msg.optInt("state", -1);
                    if (state == 1 && listener != null) {
                        listener.refreshAccount();
                    }
                }
            }

        } catch (Exception e) {
            // Parse and listener failures from both branches are logged here instead of
            // propagating to PushInitHelper.
            AccountLogger.errorWithThrowable("AccountSynchronizer", "error: ", e);
        }
    }


    public void pollLoginStatus() {
        // Without a wecarId no request is sent, but the next poll is still scheduled, so polling
        // resumes once setWecarId supplies one.
        if (TextUtils.isEmpty(wecarId)) {
            AccountLogger.error("AccountSynchronizer", "getLoginStatus err wecarid is null!!!");
            schedulePolling();
            return;
        }

        BaseAccountParams params = new LoginStatusParams(ContextHolder.getContext());
        AccountLogger.debug("AccountSynchronizer", "getLoginStatus begin");
        // Each of the three exits (no wecarId, result, error) reschedules, so the poll loop keeps
        // running after failures.
        requester.getLoginStatus(params.buildJSONObject(), new ModelCallback<LoginStatus>() {
            @Override
            public void onResult(@NotNull LoginStatus loginStatus) {
                String info = GsonUtils.toJson(loginStatus);
                // Only the listener is told; the cached account is not changed here.
                if (shouldRefreshAccount(loginStatus)) {
                    AccountLogger.error("AccountSynchronizer", "getLoginStatus shouldRefreshAccount LoginStatus = " + info);

                    Map<String,String> eventMap = new HashMap<>();
                    eventMap.put("mWecarId", wecarId);
                    eventMap.put("LoginStatus", info);
                    AccountLogger.debugTaggedWithMap("AccountSynchronizer", "getLoginStatus shouldRefreshAccount", "ACCOUNT_SYNCHRONIZER", eventMap, true);

                    if (listener != null) {
                        listener.refreshAccount();
                    }
                } else {
                    AccountLogger.debug("AccountSynchronizer", "getLoginStatus shouldRefreshAccount = false " + " LoginStatus = " + info);
                }
                schedulePolling();
            }

            @Override
            public void onError(AccountException e) {
                AccountLogger.errorWithThrowable("AccountSynchronizer", "getLoginStatus onError ", e);
                schedulePolling();
            }
        });
    }

    public void setWecarId(String wecarId) {
        // Takes effect from the next poll; it does not start a poll itself.
        this.wecarId = wecarId;
        AccountLogger.error("AccountSynchronizer", "AccountSynchronizer setWecarid mWecarId = " + this.wecarId);
    }

    /**
     * Stays 0 until the Push component reports a state; written only by the connection listener
     * below.
     */
    private volatile int pushConnectionState;

    public int getPushConnectionState() {
        return pushConnectionState;
    }

    private void initPushDispatchListener(Context context) {
        AccountLogger.error("AccountSynchronizer", "initPushDispatchListener");
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", new TAESCommonListener() {
            @Override
            public void onFail(int code, String msg) {
                AccountLogger.error("AccountSynchronizer", "initPushDispatchListener:onFail:" + code + " msg = " + msg);
            }

            @Override
            public void onSuccess() {
                // The load listener removes itself on its first success, so the connection-state
                // listener is attached once.
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", this);

                APIResult<IPushExApi> apiAPIResult = TAESFrameworkManager.getInstance().getApi("Push", IPushExApi.class, null);
                // A failed or empty getApi result is only logged, and the connection state keeps
                // its last value.
                if (apiAPIResult != null && apiAPIResult.isSuccess() && apiAPIResult.data != null) {

                    apiAPIResult.data.addPushConnectionStateListener(new PushConnectionStateListener() {
                        @Override
                        public void onPushConnectionStateChanged(int state) {
                            // Repeats of the same state are dropped, so only changes are logged;
                            // starting from 0, the reports 1, 1, 2 log twice.
                            if (state != pushConnectionState) {
                                pushConnectionState = state;
                                AccountLogger.error("AccountSynchronizer", "initPushDispatchListener  onPushConnectionStateChanged = " + pushConnectionState);
                                Map<String,String> eventMap = new HashMap<>();
                                eventMap.put("mLinkStatus","" + pushConnectionState);
                                eventMap.put("mWecarId", wecarId);
                                AccountLogger.debugTaggedWithMap("AccountSynchronizer", "onPushConnectionStateChanged", "ACCOUNT_SYNCHRONIZER", eventMap, true);
                            }
                        }
                    });
                } else {
                    AccountLogger.error("AccountSynchronizer", "apiAPIResult error " + apiAPIResult);
                }
            }
        });
    }

    /**
     * Gives null when the user or its user info is missing, which isSameUserId treats like an
     * empty id.
     */
    private String getUserId(LoginUser loginUser) {
        if (loginUser == null) {
            return null;
        }

        return loginUser.getUserInfo() != null ? loginUser.getUserInfo().getUserid() : null;
    }

    private void dispatchPushEvent(String event, JSONObject object) {
        AccountLogger.error("AccountSynchronizer", "finalHoldPushEvent  event=" + event + ", object=" + object);



        Map<String,String> eventMap = new HashMap<>();
        eventMap.put("mWecarId", wecarId);
        eventMap.put("pushEvent", event);
        AccountLogger.debugTaggedWithMap("AccountSynchronizer", "push event", "ACCOUNT_SYNCHRONIZER", eventMap, true);

        // "login" and "logout" both only ask for a refresh, "auth" reports a renewed login and
        // "loginerror" a login failure; any other event is logged above and otherwise ignored.
        switch (event) {
            case "loginCodeScan":
                if (listener != null) {
                    listener.onCodeScan();
                }
                break;

            case "login":
                if (listener != null) {
                    listener.refreshAccount();
                }
                break;

            case "logout":
                if (listener != null) {
                    listener.refreshAccount();
                }
                break;

            case "auth":
                if (listener != null) {
                    listener.onRenewalLoginSuccess();
                }
                break;

            case "loginerror":
                if (listener != null) {
                    listener.onLoginError();
                }
                break;
        }
    }

    /**
     * Checks four differences in order and stops at the first: local data missing while the server
     * reports a user, a changed user id, a changed isLoginUser flag, or a changed token-expiry
     * flag. For example, cached user "u1" against server "u2" returns true at the id check, while
     * a cached user matching the server in all three fields returns false.
     */
    private boolean shouldRefreshAccount(LoginStatus loginStatus) {
        if (loginStatus == null) {
            AccountLogger.error("AccountSynchronizer", "getLoginStatus shouldRefreshAccount false, loginStatus is null !!!!");
            return false;
        }

        LoginUser loginUser = accountProvider.getLoginUser();
        // When local data is incomplete but the server has no user either, the checks go on and
        // compare against the fallbacks: null id, flag 0 and not expired.
        if ((loginUser == null || loginUser.getUserInfo() == null || loginUser.getLoginStatus() == null) && loginStatus.hasLoginUser()) {
            AccountLogger.error("AccountSynchronizer", "getLoginStatus shouldRefreshAccount true, loginUser == null");
            return true;
        }


        String newUserId = loginStatus.getUserId();
        String oldUserId = getUserId(loginUser);
        if (!isSameUserId(newUserId, oldUserId)) {
            AccountLogger.error("AccountSynchronizer", "getLoginStatus shouldRefreshAccount true, oldUserId = " + oldUserId + " newUserId = " + newUserId);
            return true;
        }


        int oldLogin = getLoginUserFlag(loginUser);
        int newLogin = loginStatus.getIsLoginUser();
        if (oldLogin != newLogin) {
            AccountLogger.error("AccountSynchronizer", "getLoginStatus shouldRefreshAccount true, oldLogin = " + oldLogin + " newLogin = " + newLogin);
            return true;
        }

        boolean isTokenExpiredOld = isTokenExpired(loginUser);
        boolean isTokenExpiredNew = loginStatus.isTokenExpired();
        if (isTokenExpiredOld != isTokenExpiredNew) {
            AccountLogger.error("AccountSynchronizer", "getLoginStatus shouldRefreshAccount true, isTokenExpiredOld = " + isTokenExpiredOld + " isTokenExpiredNew = " + isTokenExpiredNew);
            return true;
        }

        return false;
    }

    private int getLoginUserFlag(LoginUser loginUser) {
        if (loginUser != null && loginUser.getLoginStatus() != null) {
            return loginUser.getLoginStatus().getIsLoginUser();
        } else {
            return 0;  //本地没有帐号信息 认为是不是loginuser了
        }
    }


    /**
     * Null and empty ids count as the same value: ("", null) gives true, ("a", null) gives false,
     * and only two non-empty ids reach equals.
     */
    private boolean isSameUserId(String newUserId, String oldUserId) {
        if (TextUtils.isEmpty(newUserId) && !TextUtils.isEmpty(oldUserId)) {
            return false;
        }

        if (!TextUtils.isEmpty(newUserId) && TextUtils.isEmpty(oldUserId)) {
            return false;
        }

        if (TextUtils.isEmpty(newUserId) && TextUtils.isEmpty(oldUserId)) {
            return true;
        }

        return newUserId.equals(oldUserId);
    }


}
