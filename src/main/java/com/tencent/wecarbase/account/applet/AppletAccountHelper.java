/*
 * Connects the WeChat bind page to applet login. A broadcast receiver hears the page open/close
 * broadcast and passes the open flag to registered listeners on a TaskExecutor task.
 * loginWxForApplet either fetches applet info at once when WeChat is already bound, or launches
 * the bind page, queues a one-shot listener and starts a timeout watchdog. requestAppletInfo
 * builds a signed JSON POST from the stored account and retries up to three times, renewing the
 * session key when the server returns one. register must run first, because isWxLogin and
 * unregister use the context it stores.
 */
package com.tencent.wecarbase.account.applet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.wecarbase.account.AccountStateManager;
import com.tencent.wecarbase.account.session.AccountSessionManager;
import com.tencent.wecarbase.client.AccountManager;
import com.tencent.wecarbase.client.SimpleEventListener;
import com.tencent.wecarbase.client.TaiAccountEntry;
import com.tencent.wecarbase.common.ConfigManager;
import com.tencent.wecarbase.common.security.RequestSigner;
import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.common.network.http.request.HttpPostRequest;
import com.tencent.wecarbase.common.network.http.request.HttpRequest;
import com.tencent.wecarbase.common.network.http.request.HttpResponse;
import com.tencent.wecarbase.model.WeCarAccount;
import com.tencent.wecarbase.taiaccount.LoginCallback;
import com.tencent.wecarbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppletAccountHelper {

    /**
     * A single receiver instance is created with the helper and registered by register, so one
     * helper handles each broadcast only once.
     */
    private Receiver receiver = new Receiver();
    private static final String TAG = AppletAccountHelper.class.getSimpleName();
    private Context context;
    private List<SimpleEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds one-shot listeners; they receive every event until the next close event clears the
     * list.
     */
    private List<SimpleEventListener> pendingListeners = new CopyOnWriteArrayList<>();

    /**
     * Ignores null and duplicate listeners. It locks the same monitor as the clearing step in
     * dispatchWxPageEvent, so a listener is never added halfway through a clear.
     */
    public synchronized void addListener(SimpleEventListener appletAccountListener) {
        if (appletAccountListener == null) {
            return;
        }
        if (!pendingListeners.contains(appletAccountListener)) {
            pendingListeners.add(appletAccountListener);
        }
    }

    /**
     * The context is stored only after registration succeeds, and unregister later uses it to
     * remove the same receiver.
     */
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.wecarbase.ACTION_WX_PAGE_OPEN_OR_CLOSE");
        context.registerReceiver(receiver, intentFilter);
        this.context = context;
    }

    /**
     * Clearing both lists means queued login listeners get no callback after unregistering.
     */
    public void unregister() {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            listeners.clear();
            pendingListeners.clear();
        }
    }

    public class Receiver extends BroadcastReceiver {
        private String tag = getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(tag, "receive action: " + action);
            try {
                if ("com.tencent.wecarbase.ACTION_WX_PAGE_OPEN_OR_CLOSE".equals(action)) {
                    // 通知用户微信界面的打开情况
                    dispatchWxPageEvent(intent);
                }
            } catch (Exception e) {
                LogUtils.e(tag, "handle broadcast exception, e = " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener calls run on a TaskExecutor task instead of the broadcast thread, because the close
     * handler may block on network requests. Each loop iterates over a snapshot, so a listener
     * added during dispatch waits for the next event.
     */
    private void dispatchWxPageEvent(final Intent intent) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A missing extra reads as false, so it is treated as a close event.
                boolean open = intent.getBooleanExtra("extra_open_or_close", false);
                for (SimpleEventListener wxBindListener : new ArrayList<>(listeners)) {
                    wxBindListener.onWXBindActivityOpenOrClose(open);
                }

                for (SimpleEventListener wxBindListener : new ArrayList<>(pendingListeners)) {
                    wxBindListener.onWXBindActivityOpenOrClose(open);
                }

                // A close event ends the lifetime of every pending listener. An open event leaves
                // them in place so they can still receive the later close.
                if (!open) {
                    synchronized (AppletAccountHelper.this) {
                        if (pendingListeners.size() > 0) {
                            pendingListeners.clear();
                        }
                    }
                }
            }
        });
    }


    /**
     * Returns true only when an account is stored and its WeChat part has a non-empty user id. It
     * reads the account through the context set by register.
     */
    public synchronized boolean isWxLogin() {
        boolean isValid = false;
        if (AccountStateManager.getInstance().hasAccount()) {
            final WeCarAccount weCarAccount = AccountStateManager.getInstance().getAccount(context);
            LogUtils.i(TAG, "isWxLogin account is:" + weCarAccount);
            if (weCarAccount.getWxAccount() != null && !TextUtils.isEmpty(weCarAccount.getWxAccount().getUserId())) {
                isValid = true;
            }
        }
        LogUtils.i(TAG, "isWxLogin result is:" + isValid);
        return isValid;
    }

    /**
     * Exceptions thrown by the callback are caught so they cannot escape the executor task that
     * delivers the result.
     */
    public void invokeCallback(LoginCallback callback, String response) {
        if (callback != null) {
            try {
                callback.onResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 外部调用接口，登录虚拟服务云端，获取虚拟服务(小程序）信息。
     *
     * @param path     小程序uri路径
     * @param body     额外补充的body信息
     * @param callback 云端获取小程序后处理callback，
     */
    public void loginWxForApplet(final String path, final String body, final LoginCallback callback) {
        // If WeChat is already bound, the request runs on a worker and the method returns.
        // Otherwise the bind page is launched and the code below waits for its events.
        if (!AccountSessionManager.getInstance().isWxBound()) {
            TaiAccountEntry.startWeChatActivitySpecial("applet");
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    invokeCallback(callback, requestAppletInfo(path, body));
                }
            });
            return;
        }

        // A one-element array lets the anonymous listener and the watchdog share a flag. Only an
        // open event sets it.
        final boolean[] handledFlag = {false};
        final String timeoutResponse = "{\n    \"err\":408,\n    \"info\": \"request timeout!\" \n}";
        // On close, the listener fetches applet info if the user is now logged in to WeChat, or
        // reports err 101 otherwise. The callback runs on the dispatch task.
        addListener(new SimpleEventListener() {
            @Override
            public void onWXBindActivityOpenOrClose(boolean open) {
                if (!open) {
                    String result = "{\n    \"err\":101,\n    \"info\": \"userid not exist!\"\n}";
                    if (isWxLogin()) {
                        LogUtils.i(TAG, "doLoginWXForApplet--path:" + path);
                        result = requestAppletInfo(path, body);
                    }

                    invokeCallback(callback, result);
                } else {
                    handledFlag[0] = true;
                }
            }
        });

        // The watchdog waits 5000 ms. If no open event has set the flag by then, the callback gets
        // the err 408 timeout response. Once the page has opened, the close handler supplies the
        // result instead.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!handledFlag[0] && callback != null) {
                        invokeCallback(callback, timeoutResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private final String localErrorResponse = "{\n    \"err\":-1,\n    \"info\": \"Local Server error!\"\n}";
    private final String remoteErrorResponse = "{\n    \"err\":-1,\n    \"info\": \"Remote Server error!\"\n}";
    /**
     * This is the number of attempts, not of extra retries. A value of 3 gives at most three
     * requests.
     */
    private int retryCount = 3;
    /**
     * Shared across calls so that detailed ff logging happens only when the path differs from the
     * one requested previously.
     */
    private String lastPath;

    /**
     * Blocks on the network and on sleeps, so callers run it on TaskExecutor. It returns the first
     * successful body that is not a session-key renewal, or else the last error JSON.
     */
    public String requestAppletInfo(String path, String body) {
        String url = ConfigManager.getInstance().getConfig().getAccountRequestBaseURL() + path;
        String responseStr = null;
        int count = retryCount;
        // The post-decrement runs the loop for count 3, 2 and 1. Inside the body count is 2, 1 and
        // 0, so 0 marks the last attempt.
        while (count-- > 0) {
            // The account is read again on every pass, so a session key renewed by a previous pass
            // is used on the next request.
            final WeCarAccount account = AccountManager.getInstance().getWeCarAccount();
            if (account != null && !TextUtils.isEmpty(account.getWeCarId()) &&
                    account.getWxAccount() != null && !TextUtils.isEmpty(account.getWxAccount().getUserId())) {
                long nonce = AccountManager.getInstance().getNonce();
                String sessionKey = account.getSessionKey();
                boolean isDetail = false;

                // Example: calling with "/a" twice sets isDetail only the first time. A later call
                // with "/b" sets it again.
                if (!TextUtils.isEmpty(path) && !path.equals(lastPath)) {
                    isDetail = true;
                }
                if (isDetail) {
                    lastPath = path;
                }
                HttpResponse response;
                try {
                    // The body must be JSON object text. Anything else throws and ends the loop
                    // with the local error response.
                    JSONObject jsonObject = new JSONObject(body);
                    jsonObject.put("wecarid", account.getWeCarId());
                    jsonObject.put("userid", account.getWxAccount().getUserId());
                    jsonObject.put("nonce", nonce);
                    jsonObject.put("sKey", sessionKey);
                    // The signature covers the path and every field added so far. "sig" is added
                    // afterwards, so it is not part of the signed content.
                    String sign = RequestSigner.sign(path, jsonObject);
                    jsonObject.put("sig", sign);
                    String requestBody = jsonObject.toString();

                    HttpRequest request = new HttpPostRequest(1, url, requestBody);

                    // 请求体含 sKey，不写入日志
                    LogUtils.d(TAG, "requestAppletInfo, request url is " + url);
                    if (isDetail) {
                        LogUtils.ff(TAG, "requestAppletInfo, request url is " + url);
                    }
                    response = request.execute();

                    if (response == null) {
                        responseStr = null;
                    } else {
                        responseStr = response.getBody();
                    }
                } catch (Exception e) {
                    responseStr = localErrorResponse;
                    LogUtils.e(TAG, "requestAppletInfo, error  = " + e.getMessage());
                    if (isDetail) {
                        LogUtils.ff(TAG, "requestAppletInfo, error  = " + e.getMessage());
                    }
                    // A local failure is not retried, since the same body or signing step would
                    // fail again.
                    break;
                }
                LogUtils.d(TAG, "requestAppletInfo, url:" + url + " response body length = " + (responseStr == null ? 0 : responseStr.length()));

                if (isDetail) {
                    LogUtils.ff(TAG, "requestAppletInfo, url:" + url + " response body length = " + (responseStr == null ? 0 : responseStr.length()));
                }

                // If the reply has "err" 5 together with "sKey", the session key and nonce are
                // stored and the loop tries again. Any other "err" value returns the body. A body
                // without "err", or one that fails to parse, is kept and the loop continues.
                if (response != null && response.isSuccess()) {
                    try {
                        JSONObject resultJsonObject = new JSONObject(responseStr);
                        if (resultJsonObject.has("err")) {
                            int errCode = resultJsonObject.getInt("err");
                            if (errCode == 5 && resultJsonObject.has("sKey")) {// sessionkey变更
                                AccountManager.getInstance().updateSessionKey(resultJsonObject.getString("sKey"), resultJsonObject.getLong("nonce"));
                            } else {
                                return responseStr;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response == null) {
                        LogUtils.e(TAG, "requestAppletInfo, response is null or not success");
                    } else {
                        LogUtils.i(TAG, "requestAppletInfo, response is not nul, statusCode = " + response.getStatusCode());
                    }
                    // An HTTP failure is retried immediately, with no sleep. If every attempt
                    // fails, the result is the remote error response.
                    responseStr = remoteErrorResponse;
                }

            } else {
                // Picks the error for the first missing piece: the WeCar id before the WeChat user
                // id.
                if (account == null || TextUtils.isEmpty(account.getWeCarId())) {//wecarid都没有
                    responseStr = "{\n    \"err\":250,\n    \"info\": \"wecarid not exist!\"\n}";
                } else if (account.getWxAccount() == null || TextUtils.isEmpty(account.getWxAccount().getUserId())) {
                    responseStr = "{\n    \"err\":101,\n    \"info\": \"userid not exist!\"\n}";
                }

                LogUtils.ff(TAG, "requestAppletInfo, count is  :" + (count));
                if (count == 0) {
                    LogUtils.ff(TAG, "requestAppletInfo, account is null !");
                }

                // retry if error occurs
                try {
                    // The pause gives the account time to appear before the next pass. It is also
                    // taken after the final pass.
                    Thread.sleep(1200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return responseStr;
    }

}
