/*
 * Sends event reports to the "BizReport" component once the framework can hand out its
 * IBizEventReportApi, and buffers them until then. The constructor schedules init() on the thread
 * pool, and init() registers a load listener. On success the listener fetches the API, stores it
 * and flushes the buffer. On failure or an unusable result it schedules init() again after five
 * seconds. reportInner() and syncMessage() share the instance lock, so a flush and a new report
 * never touch the buffer at the same time.
 */
package com.tencent.taes.remote.impl.bizeventreport;

import android.text.TextUtils;

import com.tencent.taes.Log;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.bizeventreport.IBizEventReportApi;
import com.tencent.taes.util.ThreadPool;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class BaseRemoteClient {
    private static final String TAG = "BaseRemoteClient";
    /**
     * Cap on buffered events; push() drops the oldest event once the buffer reaches it.
     */
    private static final int BUFFER_SIZE = 500;
    /**
     * Null until the component loads; while it is null, reportInner() buffers events instead of
     * sending them.
     */
    private IBizEventReportApi api = null;
    private ArrayDeque<MessageBean> mMessageBuffer = new ArrayDeque<>();
    /**
     * Unregisters itself on either outcome; retry() leads back to init(), which registers it
     * again.
     */
    private TAESCommonListener mTAESCommonListener = new TAESCommonListener() {
        @Override
        public void onFail(int code, String message) {
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("BizReport", this);
            Log.e(TAG, "TAESCommonListener onFail errorCode:" + code + " msg:" + message);
            retry();
        }

        @Override
        public void onSuccess() {
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("BizReport", this);
            Log.e(TAG, "TAESCommonListener onSuccess");
            APIResult apiAPIResult = TAESFrameworkManager.getInstance().getApi("BizReport", IBizEventReportApi.class, null);
            // A null, unsuccessful or empty result is handled like a load failure and retried.
            if (apiAPIResult != null && apiAPIResult.isSuccess() && apiAPIResult.data != null) {
                api = (IBizEventReportApi) apiAPIResult.data;
                syncMessage();
                return;
            }
            Log.e(TAG, "apiAPIResult error ");
            retry();
        }
    };

    /**
     * Registration runs off the caller's thread, and reports made before the component loads are
     * buffered.
     */
    protected BaseRemoteClient() {
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        Log.d(TAG, "init");
        try {
            TAESFrameworkManager.getInstance().registerCompLoadListener("BizReport", mTAESCommonListener);
        } catch (Throwable e) {
            Log.e(TAG, "init error " + e.getMessage(), e);
        }
    }

    private static class MessageBean {
        int type = 0;
        String eventCode = "";
        Map<String, String> value = new HashMap<>();
    }

    /**
     * With 500 events queued, a 501st removes the oldest, so only the newest 500 are kept.
     */
    private void push(MessageBean messageBean) {
        if (mMessageBuffer.size() >= BUFFER_SIZE) {
            mMessageBuffer.removeFirst();
        }
        mMessageBuffer.offerLast(messageBean);
    }

    /**
     * Each failure schedules one more attempt, with no count of attempts.
     */
    private void retry() {
        ThreadPool.runUITaskDelay(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "initDeviceShadowFailReTry");
                init();
            }
        }, 5000L);
    }

    /**
     * Replays events in insertion order. Because api is non-null here, reportInner() sends each
     * event instead of buffering it again, and the buffer is cleared after the loop.
     */
    private synchronized void syncMessage() {
        Log.d(TAG, "syncMessage");
        if (api == null || mMessageBuffer.size() == 0) {
            return;
        }
        for (MessageBean messageBean : mMessageBuffer) {
            reportInner(messageBean.value, messageBean.eventCode, messageBean.type);
        }
        mMessageBuffer.clear();
    }

    /**
     * Returns a new map without entries whose key or value is null or empty, so {a=1, b=""}
     * becomes {a=1}; a null map gives an empty one.
     */
    protected Map<String, String> filterNullValue(Map<String, String> param) {
        Map<String, String> cp = new HashMap<>();
        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    cp.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return cp;
    }


    protected synchronized void reportInner(Map<String, String> param, String eventCode, int type) {
        Log.d(TAG, "reportInner type = " + type);
        Map<String, String> cp = filterNullValue(param);
        if (api != null) {
            api.report(cp, eventCode, type);
        } else {
            MessageBean messageBean = new MessageBean();
            // Buffers the filtered copy, so later changes to the caller's map don't reach the
            // queued event.
            messageBean.value.putAll(cp);
            messageBean.type = type;
            messageBean.eventCode = eventCode;
            push(messageBean);
        }
    }

}
