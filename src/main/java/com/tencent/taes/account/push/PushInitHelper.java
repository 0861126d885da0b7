/*
 * Keeps one process-wide subscription to the remote Push component and passes its messages on to
 * local callbacks. Building the eager singleton runs initRunnable at once. That runnable fetches
 * the Push API from the framework and attaches dispatchListener. If the API is not yet available,
 * it registers a component-load listener and reschedules itself on handler. Each incoming message
 * is parsed as JSON, and its type and object go to every callback added through addMsgCallBack.
 */
package com.tencent.taes.account.push;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushDispatchListener;
import com.tencent.taes.util.task.InitHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PushInitHelper {


    /**
     * Stays null until the Push API is obtained; once it is set, initRunnable does nothing, so any
     * retry still queued becomes a no-op.
     */
    private IPushExApi pushApi;
    private int retryCount = 0;
    /**
     * Copy-on-write list, so dispatchMessage can iterate while addMsgCallBack appends from another
     * thread without a ConcurrentModificationException.
     */
    private List<PushMsgCallBack> msgCallBacks = new CopyOnWriteArrayList<>();

    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (pushApi == null) {
                AccountLogger.error("PushInitHelper", "initPushDispatchListener");
                APIResult apiResult = TAESFrameworkManager.getInstance().getApi("Push", IPushExApi.class, null);
                if (apiResult != null && apiResult.isSuccess()) {
                    pushApi = (IPushExApi) apiResult.data;
                    pushApi.addPushDispatchListener(dispatchListener);

                    AccountLogger.debug("PushInitHelper", "addPushDispatchListener success! ");

                } else {
                    // The load listener stays registered until its own onSuccess runs, where it
                    // unregisters itself before fetching the API.
                    TAESFrameworkManager.getInstance().registerCompLoadListener("Push", new TAESCommonListener() {
                        @Override
                        public void onFail(int code, String msg) {
                            AccountLogger.error("PushInitHelper", "initPushDispatchListener:onFail:" + code + " msg = " + msg);
                        }

                        @Override
                        public void onSuccess() {
                            TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", this);

                            APIResult apiResult = TAESFrameworkManager.getInstance().getApi("Push", IPushExApi.class, null);
                            if (apiResult != null && apiResult.isSuccess()) {
                                pushApi = (IPushExApi) apiResult.data;
                                pushApi.addPushDispatchListener(dispatchListener);
                                AccountLogger.debug("PushInitHelper", "addPushDispatchListener success! ");
                                // A late successful load cancels any queued retry and resets the
                                // counter.
                                handler.removeCallbacksAndMessages(null);
                                retryCount = 0;
                            } else {
                                AccountLogger.error("PushInitHelper", "apiAPIResult error " + apiResult);
                            }
                        }
                    });
                    // Removing first keeps at most one retry queued. Failed runs 1 to 3 each post
                    // another attempt after 3000 ms, and the fourth failure posts nothing. That
                    // gives the initial attempt plus three retries.
                    handler.removeCallbacks(initRunnable);
                    retryCount++;
                    if (retryCount <= 3) {
                        handler.postDelayed(initRunnable, 3000);
                    }
                }
            }
        }
    };

    private final PushDispatchListener dispatchListener = new PushDispatchListener() {
        @Override
        public void onMessageReceived(String msg) {
            AccountLogger.error("PushInitHelper", "registerPushDispatchListener onMessageReceived msg = " + msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // A missing or empty type drops the message silently. Malformed JSON and any
                // exception thrown by a callback both land in the catch below, so one failing
                // callback stops delivery to the callbacks after it.
                String type = jsonObject.has("type") ? jsonObject.getString("type") : null;
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                dispatchMessage(type, jsonObject);
            } catch (Exception e) {
                AccountLogger.errorWithThrowable("PushInitHelper", "error: ", e);
            }

        }
    };

    /**
     * Runs the first attempt synchronously. This works because every instance field initializer,
     * including handler declared further down, runs before the constructor body.
     */
    private PushInitHelper() {
        init();
    }

    private void init() {
        initRunnable.run();
    }

    // 单例
    private static final PushInitHelper instance = new PushInitHelper();

    public static PushInitHelper getInstance() {
        return instance;
    }
    private final Handler handler = new InitHandler();

    private void dispatchMessage(String type, JSONObject jsonObject) {
        for (PushMsgCallBack callBack : msgCallBacks) {
            callBack.onMsgReceiver(type, jsonObject);
        }
    }


    @Keep
    public interface PushMsgCallBack {
        void onMsgReceiver(String type, JSONObject jsonObject);
    }

    /**
     * Duplicates are skipped by an equals check before appending.
     */
    public void addMsgCallBack(PushMsgCallBack callBack){
        if(!msgCallBacks.contains(callBack)){
            msgCallBacks.add(callBack);
        }
    }
}
