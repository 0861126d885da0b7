/*
 * Connects the Push component's message delivery to the WeChat Pay status callback. The
 * constructor registers compListener for the Push component. Once the component loads, the
 * IPushExApi is stored and refreshListeners attaches pushListener only if onResourceReady has
 * already run, so the two events may arrive in either order. Incoming JSON is parsed into
 * WeChatPayPushBean, and its Message is passed to the callback.
 */
package com.tencent.taes.wechatPay.repository;

import android.text.TextUtils;

import com.tencent.taes.Log;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.account.bean.WeChatPayPushBean;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushDispatchListener;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.wechatPay.WeChatPayViewModel;

/**
 * Bridges push delivery to the status callback; the listener is attached only after the Push
 * component loads and onResourceReady has run, and is detached on destroy.
 */
public class PushRepository implements RepositoryLifecycle {

    private static final String TAG = "PushRepository";

    /**
     * Null until compListener.onSuccess obtains the API. It is volatile because the component
     * callback writes it and the lifecycle calls read it.
     */
    private volatile IPushExApi pushApi;
    private final PushDispatchListener pushListener = new PushDispatchListener() {
        @Override
        public void onMessageReceived(String message) {
            Log.d(TAG, "#onMessageReceived message:\n" + message);
            handlePushMessage(message);
        }
    };

    private volatile boolean resourceReady = false;
    private WeChatPayViewModel.StatusCallback callback;

    public PushRepository(WeChatPayViewModel.StatusCallback callback) {
        this.callback = callback;
        loadAccountApi();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first makes refreshListeners detach, and it also keeps a later
        // onSuccess from attaching again.
        resourceReady = false;
        Log.d(TAG, "Push #onDestroy ");
        refreshListeners();
    }

    /**
     * Removes before adding so that the two calls, one after onSuccess and one after
     * onResourceReady, do not add pushListener twice. With no API yet it does nothing, and the
     * later onSuccess repeats the check.
     */
    private void refreshListeners() {
        Log.d(TAG, "Push #changeListeners mPushApi: " + pushApi + "  isOnResourceReady: " + resourceReady);
        if (null != pushApi) {
            if (resourceReady) {
                pushApi.removePushDispatchListener(pushListener);
                pushApi.addPushDispatchListener(pushListener);
            } else {
                pushApi.removePushDispatchListener(pushListener);
            }
        }
    }

    private final TAESCommonListener compListener = new TAESCommonListener() {
        @Override
        public void onFail(int i, String s) {
            Log.e(TAG, "#onFail errorCode: " + i + "  msg: " + s);
            // Each failure schedules another registration with a 2000L delay, so loading is
            // retried for as long as it keeps failing.
            ThreadPool.runHighestTaskDelay(new Runnable() {
                @Override
                public void run() {
                    loadAccountApi();
                }
            }, 2000L);
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "#onSuccess mPushApi: " + pushApi);
            // Unregisters first so that only this first successful load is handled. If getApi
            // returns nothing usable, pushApi stays null and no listener is attached.
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", this);
            APIResult result = TAESFrameworkManager.getInstance().getApi("Push", IPushExApi.class, null);
            if (result != null && result.isSuccess() && result.data != null) {
                Log.e(TAG, "#onSuccess mPushApi: " + result.data);
                pushApi = (IPushExApi) result.data;
                refreshListeners();
            }
        }
    };

    private void loadAccountApi() {
        Log.d(TAG, "loadAccountApi");
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", compListener);
    }

    /**
     * Empty input, a null parse result and a missing message body are each logged and dropped. The
     * callback runs only for a non-null Message.
     */
    private void handlePushMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            WeChatPayPushBean weChatPayPushBean = GsonUtils.fromJson(message, WeChatPayPushBean.class);
            if (null != weChatPayPushBean) {
                WeChatPayPushBean.Message messageData = weChatPayPushBean.getMessage();
                if (null != messageData) {
                    callback.onStatusChanged(messageData);
                } else {
                    Log.e(TAG, "#messageData is null:" + messageData);
                }
            } else {
                Log.e(TAG, "#weChatPayPushBean is null:" + weChatPayPushBean);
            }
        } else {
            Log.e(TAG, "#message is null:" + message);
        }
    }

    @Override
    public void onResourceReady() {
        Log.d(TAG, "Push #onResourceReady ");
        // The flag is set before refreshing so that the listener is attached right away if the API
        // has already loaded.
        resourceReady = true;
        refreshListeners();
    }
}
