/*
 * Runs the phone authorization flow behind a QR-code dialog and reports its progress to one
 * callback as integer states. Once the framework reports the Account component loaded, it reads
 * the car account, asks the server for a QR code, and posts state 1 with that code or an error
 * state. After startSynchronizingPhoneAuthState, it learns the scan and authorization result in
 * two ways: a background thread queries the server every 6 seconds, and push messages arrive as
 * well. Account changes close the flow with state -1. Every change goes through postStateChange,
 * which runs notifyPhoneAuthStateChange on the UI thread. wecarId, userId and sceneId are written
 * on a pool thread and read on the polling thread and the push callback.
 */
package com.tencent.taes.account.dialog.phoneauth;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.AccountClientEventAdapterListener;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.PhoneAuthQRCode;
import com.tencent.taes.remote.api.account.bean.PhoneAuthState;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IExAccountClientEventListener;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushDispatchListener;
import com.tencent.taes.report.EventHelper;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.ThreadPool;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小程序扫码登录授权
 */
public class PhoneAuthModel implements PhoneAuthContract.PageController {
    private static final String TAG = "PhoneAuthModel";
    /**
     * Delay in milliseconds between two state queries; the first query goes out at once from
     * startPolling.
     */
    private static final int INTERVAL_FETCH_PHONEAUTH_STATE = 6000; //轮询Server刷新手机授权状态
    private final PhoneAuthNetUtils repository = new PhoneAuthNetUtils();
    private PhoneAuthContract.PageController.EventCallback listener;
    private volatile String wecarId;
    private volatile String userId;
    private volatile IAccountApi accountApi;
    private volatile String sceneId;
    private volatile IPushExApi pushApi;
    private final String clientId;
    /**
     * Last state delivered to the callback; it is written only in notifyPhoneAuthStateChange on
     * the UI thread and read from other threads by the guards in startSynchronizingPhoneAuthState
     * and retry. It starts at 0, so the first postStateChange(0, ...) from setEventCallback is
     * dropped as a repeat.
     */
    private volatile int currentState = 0;
    private PollingHandler pollingHandler;


    /**
     * Only clientId is kept; source and inputParams are not stored.
     */
    PhoneAuthModel(String clientId, String source, Map<String, Object> inputParams) {
        this.clientId = clientId;
    }

    /**
     * Clearing listener first means any state change already queued on the UI thread stops at the
     * null check in notifyPhoneAuthStateChange. The load listeners are removed here too, in case a
     * component never finished loading and so never removed its own listener.
     */
    @Override
    public void destroy() {
        //退出手机授权页面
        listener = null;
        if (accountApi != null) {
            accountApi.unregisterAccountEventReceiverListener(accountEventListener);
        }
        if (pushApi != null) {
            pushApi.removePushDispatchListener(pushListener);
        }
        if (pollingHandler != null) {
            pollingHandler.stopPolling();
            pollingHandler = null;
        }
        TAESFrameworkManager.getInstance().unregisterCompLoadListener("Account", accountLoadListener);
        TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", pushLoadListener);
    }

    private void fetchQrCodeAsync() {
        //加载二维码链接
        ThreadPool.runHighPriorityTask(this::fetchPhoneAuthQrCode);
    }

    /**
     * Runs on a pool thread. Both account checks post state -1 with code -3 before any network
     * call. wecarId, userId and sceneId are stored only when the server returns a usable URL, so
     * the polling and push handlers compare against the code actually shown.
     */
    private void fetchPhoneAuthQrCode() {
        // accountApi is set before this is scheduled from the account load callback; a call from
        // retry() before that load completes would fail here.
        WeCarAccount account = accountApi.getWeCarAccount();
        if (account == null || TextUtils.isEmpty(account.getWeCarId())) {
            postStateChange(-1, -3, "wecarId is null or userId is null");
            return;
        }
        TxAccount txAccount = account.getWxAccount();
        if (txAccount == null || TextUtils.isEmpty(txAccount.getUserId())) {
            postStateChange(-1, -3, "wecarId is null or userId is null");
            return;
        }
        PhoneAuthQRCode phoneAuthQRCode = repository.getPhoneAuthQrCode(account.getWeCarId(), this.clientId);
        Log.d(TAG, "#fetchPhoneAuthQRCode phoneAuthQRCode " + GsonUtils.toJson(phoneAuthQRCode));
        // The QR code object is passed as params[0] in states 1 and 2, and the presenter casts it
        // in state 1; a server failure becomes state 2 with the server's error code.
        if (phoneAuthQRCode.isOk()) {
            if (phoneAuthQRCode.getCodeInfo() == null || TextUtils.isEmpty(phoneAuthQRCode.getCodeInfo().getUrl())) {
                postStateChange(2, -3, "server return illegal result, phoneAuthQRCode:" + phoneAuthQRCode, phoneAuthQRCode);
                return;
            }
            wecarId = account.getWeCarId();
            userId = txAccount.getUserId();
            sceneId = phoneAuthQRCode.getCodeInfo().getSceneId();
            postStateChange(1, 0, null, phoneAuthQRCode);
        } else {
            //服务器请求失败
            Log.e(TAG, "#fetchPhoneAuthQRCode phoneAuthQRCode STATE_QR_CODE_FAILED 2" + "\n" + phoneAuthQRCode.getInfo());
            postStateChange(2, phoneAuthQRCode.errorCode, buildErrorMessage(phoneAuthQRCode), phoneAuthQRCode);
        }
    }

    /**
     * Registration runs on a pool thread. The two load listeners below set accountApi and pushApi,
     * and the account one starts the QR fetch.
     */
    private void registerCompLoadListeners() {
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                //等待组件加载完成
                TAESFrameworkManager.getInstance().registerCompLoadListener("Account", accountLoadListener);
                TAESFrameworkManager.getInstance().registerCompLoadListener("Push", pushLoadListener);
            }
        });
    }

    /**
     * Throws unless the last delivered state is 1. State 1 is reached only after accountApi was
     * used successfully, so it is non-null here. pushApi may still be null if Push has not loaded;
     * then only polling reports results. A second call while polling is running does not start
     * another thread.
     */
    @Override
    public void startSynchronizingPhoneAuthState() {
        if (currentState != 1) {
            throw new IllegalStateException("illegal calling on startSynchronizingPhoneAuthState() while mCurrentState=" + currentState);
        }
        accountApi.registerAccountEventReceiverListener(accountEventListener);
        if (pushApi != null) {
            pushApi.addPushDispatchListener(pushListener);
        }
        //启动轮询Server接口，请求手机授权状态
        if (pollingHandler == null) {
            HandlerThread thread = new HandlerThread("phone-auth-polling-thread");
            thread.start();
            pollingHandler = new PollingHandler(thread.getLooper());
            pollingHandler.startPolling();
        }
    }

    @Override
    public void stopSynchronizingPhoneAuthState() {
        if (accountApi != null) {
            accountApi.unregisterAccountEventReceiverListener(accountEventListener);
        }
        if (pushApi != null) {
            pushApi.removePushDispatchListener(pushListener);
        }
        // stopPolling quits the looper, so the handler cannot be restarted; clearing the field
        // lets the next startSynchronizingPhoneAuthState() build a fresh thread.
        if (pollingHandler != null) {
            pollingHandler.stopPolling();
            pollingHandler = null;
        }
    }

    /**
     * Sets the callback before anything is posted, so later states reach it; component loading and
     * the QR fetch then start asynchronously.
     */
    @Override
    public void setEventCallback(EventCallback eventCallback) {
        listener = eventCallback;
        postStateChange(0, 0, null);
        registerCompLoadListeners();
    }

    /**
     * For errorCode 500 and bizCode 12 the text ends in ":500_12".
     */
    private String buildErrorMessage(@NonNull PhoneAuthQRCode phoneAuthQRCode) {
        return "服务器或者网络问题,请稍后再试:" + phoneAuthQRCode.errorCode + "_" + phoneAuthQRCode.getBizCode();
    }

    /**
     * Other states are only logged, and the retry goes ahead anyway. Posting 0 from state 1 or 2
     * is delivered, which switches the view to loading before the new fetch.
     */
    @Override
    public void retry() {
        if (currentState != 2 && currentState != 1) {
            Log.e(TAG, "illegal calling on retry() while mCurrentState=" + currentState);
        }
        postStateChange(0, 0, null);
        fetchQrCodeAsync();
    }

    /**
     * Every caller, whatever its thread, is moved to the UI thread here, so currentState and
     * listener are only changed there.
     */
    private void postStateChange(int newState, int errorCode, String msg, Object... params) {
        ThreadPool.runUITask(() -> notifyPhoneAuthStateChange(newState, errorCode, msg, params));
    }

    @Override
    public void reportEvent(String eventId, Map<String, String> params) {
        EventHelper.getInstance().userAction(eventId, params);
    }

    /**
     * A load failure is fatal (state -1, code -2). On success the listener removes itself before
     * fetching the API, and a missing API yields state -1 with code -1.
     */
    private final TAESCommonListener accountLoadListener = new TAESCommonListener() {
        @Override
        public void onFail(int ret, String msg) {
            postStateChange(-1, -2, "内部错误，请重试（get IAccountApi from TAESFrameworkManager FAILED!)");
        }

        @Override
        public void onSuccess() {
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("Account", accountLoadListener);
            APIResult result = TAESFrameworkManager.getInstance()
                    .getApi("Account", IAccountApi.class, null);
            if (result == null || !result.isSuccess() || result.data == null) {
                postStateChange(-1, -1, "内部错误，请重试（IAccountApi is null）");
                return;
            }
            accountApi = (IAccountApi) result.data;
            fetchQrCodeAsync();
        }
    };

    /**
     * Same pattern as the account listener, but success only stores pushApi. Nothing starts until
     * startSynchronizingPhoneAuthState attaches the push listener.
     */
    private final TAESCommonListener pushLoadListener = new TAESCommonListener() {
        @Override
        public void onFail(int ret, String msg) {
            postStateChange(-1, -2, "内部错误，请重试（get IPushExApi from TAESFrameworkManager FAILED!)");
        }

        @Override
        public void onSuccess() {
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", pushLoadListener);
            APIResult result = TAESFrameworkManager.getInstance()
                    .getApi("Push", IPushExApi.class, null);
            if (result == null || !result.isSuccess() || result.data == null) {
                postStateChange(-1, -1, "内部错误，请重试（IPushExApi is null)");
                return;
            }
            pushApi = (IPushExApi) result.data;
        }
    };

    /**
     * Closes the flow with state -1, code -2, when the WeChat user differs from the userId the QR
     * code was issued for. That covers a bind or update with a different or empty user id, any
     * unbind, and any wecarId change.
     */
    private final IExAccountClientEventListener accountEventListener = new AccountClientEventAdapterListener() {

        @Override
        public void onWXAccountBind(TxAccount txAccount) {
            //监听登录用户是否发生变化
            if (txAccount == null || TextUtils.isEmpty(txAccount.getUserId()) || !TextUtils.equals(userId, txAccount.getUserId())) {
                postStateChange(-1, -2, "登录的用户发生变化，请重试");
            }
        }

        @Override
        public void onWXAccountUnbind(TxAccount txAccount) {
            postStateChange(-1, -2, "登录的用户发生变化，请重试");
        }

        @Override
        public void onWXAccountUpdate(TxAccount txAccount, TxAccount txAccount1) {
            // Only the second account argument is compared with userId.
            if (txAccount1 == null || TextUtils.isEmpty(txAccount1.getUserId()) || !TextUtils.equals(userId, txAccount1.getUserId())) {
                postStateChange(-1, -2, "登录的用户发生变化，请重试");
            }
        }

        @Override
        public void onWeCarIdChanged(WeCarAccount oldAccount, WeCarAccount newAccount) {
            postStateChange(-1, -2, "内部错误，请重试（wecarId change)");
        }
    };

    private final PushDispatchListener pushListener = new PushDispatchListener() {

        @Override
        public void onMessageReceived(String msg) {
            receivePushEvent(msg);
        }
    };


    /**
     * Runs on its own HandlerThread, so the blocking server query in handleMessage stays off the
     * UI thread. The polling flag is guarded by this handler's monitor, so a stopPolling call from
     * the UI thread cannot race with the reschedule after a query.
     */
    private class PollingHandler extends Handler {

        private boolean polling = false;

        PollingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PhoneAuthState phoneAuthState = repository.getPhoneAuthState(wecarId, clientId, sceneId);
                // Acts only on a successful reply for the same login user. A phone state of 1 wins
                // over an expired QR state; any other reply changes nothing and is asked again
                // after 6 seconds.
                if (phoneAuthState.isOk() && userId.equals(phoneAuthState.getLoginUser())) {
                    if (phoneAuthState.getPhoneState() == 1) {
                        //手机授权成功
                        postStateChange(5, 0, null);
                    } else if (phoneAuthState.getQrCodeState() == 0) {
                        //小程序扫码二维码过期
                        postStateChange(3, -3, "授权二维码已过期，请重试");
                    }
                }
                // Checked under the lock after the network call, so a query already in flight when
                // stopPolling runs does not schedule another one.
                synchronized (this) {
                    if (polling) {
                        sendEmptyMessageDelayed(1, INTERVAL_FETCH_PHONEAUTH_STATE);
                    }
                }
            }
            super.handleMessage(msg);
        }

        //开始轮询
        private synchronized void startPolling() {
            polling = true;
            // Dropping pending queries first keeps at most one query queued.
            removeMessages(1);
            sendEmptyMessage(1);
        }

        //停止轮询
        private synchronized void stopPolling() {
            polling = false;
            removeMessages(1);
            // Quitting the looper ends the HandlerThread; messages sent to this handler afterwards
            // are not delivered.
            getLooper().quit();
        }
    }

    /**
     * Only "weixin" messages are handled. A "qrcodeScan" with the current sceneId gives state 4. A
     * "phoneauthstate" with state 1 gives 5, with state 0 gives -1 and code -4, and a missing or
     * other state is ignored. For example, {"type":"weixin","event":"phoneauthstate","state":1}
     * posts state 5. Malformed JSON is caught and logged.
     */
    private void receivePushEvent(String msg) {
        Log.e(TAG, "receivePushEvent msg = " + msg);
        try {
            JSONObject jsonObj = new JSONObject(msg);
            String eventType = jsonObj.optString("type");
            if (TextUtils.isEmpty(eventType)) {
                return;
            }
            if ("weixin".equals(eventType)) { //透传中需要处理的type为"weixin"
                String event = jsonObj.optString("event");
                if (TextUtils.isEmpty(event)) {
                    return;
                }
                switch (event) {
                    case "qrcodeScan": //小程序扫描二维码
                        String eventSceneId = jsonObj.optString("sceneId");
                        if (!TextUtils.isEmpty(eventSceneId) && eventSceneId.equals(sceneId)) {
                            //seneId和二维码Url里的sceneId相同时，推送消息才来自该对话框
                            postStateChange(4, 0, null);
                        }
                        break;
                    case "phoneauthstate": //根据不同state来刷新ui
                        int state = jsonObj.optInt("state", -1);
                        if (state == 1) { //state=1:授权成功 state=0:授权失败
                            postStateChange(5, 0, null);
                        } else if (state == 0) {
                            postStateChange(-1, -4, "授权失败，请重试");
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "receivePushEvent error: ", e);
        }
    }

    /**
     * Repeats are dropped, so if polling and push both report state 5, the presenter sees it once.
     * Nothing is delivered and currentState stays unchanged while no callback is set.
     */
    private void notifyPhoneAuthStateChange(int newState, int errorCode, String msg, Object... params) {
        Log.i(TAG, "notifyPhoneAuthStateChange mCurrentState=" + currentState
                + " state=" + newState + " errorCode=" + errorCode + " msg=" + msg + " params=" + Arrays.toString(params));
        if (currentState == newState) {
            return;
        }
        if (listener == null) {
            return;
        }
        currentState = newState;
        listener.onEvent(newState, errorCode, msg, params);
    }
}
