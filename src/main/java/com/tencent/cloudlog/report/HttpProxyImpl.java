/*
 * Sends log batches through the ClsProducer singleton and adapts its result callbacks to the
 * caller's ResponseCallback. send wraps that callback in a new ProxyCallback for each request. Its
 * methods run when the producer reports back, not inside send.
 */
package com.tencent.cloudlog.report;

import com.tencent.cloudlog.base.net.ResponseError;
import com.tencent.cloudlog.base.net.callback.ResponseCallback;
import com.tencent.cloudlog.log.LogUtils;
import com.tencent.cls.producer.ClsProducer;
import com.tencent.cls.producer.ResultCallback;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * send方法中的callback和 onsuccess以及onFailure的回调并不是一个地方
 */
public class HttpProxyImpl implements ReportSender {

    private static class ProxyCallback implements ResultCallback {
        private ResponseCallback callback;
        private String payload;

        @Override
        public void setPayload(String payload) {
            this.payload = payload;
        }

        @Override
        public void onFailure(int statusCode, String errorMessage) {
            // Both 403 and 413, and any other status from 400 to 600, reach the caller as
            // onResponse with an empty string rather than an error. Only statuses outside that
            // range, such as 0 or 399, become a ResponseError.
            if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode == 413) {
                LogUtils.e("HttpPorxyImpl", "report failed 413, logsize too large!!!!");
                callback.onResponse("");
            } else if (statusCode >= 400 && statusCode <= 600) {
                LogUtils.e("HttpPorxyImpl", "report failed " + statusCode + " server error");
                callback.onResponse("");
            } else {
                ResponseError error = new ResponseError(statusCode, errorMessage);
                callback.onError(error);
            }
        }

        @Override
        public void onSuccess(String requestID) {
            callback.onResponse(requestID);
            LogUtils.v("success", payload);
        }
    }

    @Override
    public void send(List<Map<String, String>> data, ResponseCallback callback) {
        ProxyCallback proxyCallback = new ProxyCallback();
        proxyCallback.callback = callback;
        ClsProducer.getInstance().sendLogs(data, proxyCallback);
    }
}
