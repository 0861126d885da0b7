/*
 * Queues events in one SotaEventRequestBean and posts the whole request as JSON through the OkHttp
 * client of SotaHttpRequestMgr. Each add resets the retry budget to 3 and runs doUpload on a
 * ThreadUtil task once init has set the URL. Events added before init stay queued until a later
 * add or flush. On success, only the events captured when the request was built are removed. On
 * failure, scheduleUpload runs doUpload again while retryLeft is above zero.
 */
package com.tencent.sota.eventupload;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.download.SotaHttpRequestMgr;
import com.tencent.sota.utils.JsonUtil;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.sota.utils.SotaUpdateUtil;
import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SotaEventUploaderImpl implements SotaEventUploader {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final SotaEventRequestBean eventRequest = new SotaEventRequestBean();
    private volatile String uploadUrl = "";
    private volatile int retryLeft = 3; //允许重试的次数
    private volatile Call currentCall;

    @Override
    public synchronized void addEvent(SotaUpdateItemBean itemBean, String eventCode) {
        if (itemBean != null) {
            // Null items are skipped, and each added event starts an upload at once.
            final SotaEventBean eventBean = new SotaEventBean(itemBean.statTag, eventCode);
            eventRequest.eventList.add(eventBean);
            triggerUpload();
        }
    }

    @Override
    public synchronized void flush() {
        // An empty queue sends nothing.
        if (!eventRequest.eventList.isEmpty()) {
            triggerUpload();
        }
    }

    @Override
    public void init(@NonNull Application app, boolean isShipping,
                     @NonNull String channel, @NonNull String wecarId, @NonNull String deviceId, @NonNull String userId) {
        SotaEventRequestBean.ClientInfoBean clientInfo = eventRequest.clientInfo;
        clientInfo.wecarId = wecarId;
        clientInfo.deviceId = deviceId;
        clientInfo.userId = userId;
        clientInfo.channel = channel;
        String pkgName = app.getPackageName();
        PackageInfo pkgInfo = PackageUtil.getPackageInfoByName(app, pkgName);
        clientInfo.pkgName = pkgName;
        // Without package info, the version becomes an empty string and the code 0.
        clientInfo.pkgVer = pkgInfo != null ? pkgInfo.versionName : "";
        clientInfo.pkgVerCode = pkgInfo != null ? pkgInfo.versionCode : 0;
        // uploadUrl is set last; until then every upload trigger finds it empty and does nothing.
        final String host = isShipping ? "https://gateway.example" : "https://dev-gateway.example";
        uploadUrl = host + "/sota/v2/reportEvent";
    }

    @Override
    public synchronized void addEvents(List<SotaUpdateItemBean> beanList, String eventCode) {
        // Null beans are skipped, and the whole list is added at once and triggers a single upload
        // rather than one per bean.
        Collection<SotaEventBean> eventList = new ArrayList<>(beanList.size());
        for (SotaUpdateItemBean bean : beanList) {
            if (bean != null) {
                final SotaEventBean eventBean = new SotaEventBean(bean.statTag, eventCode);
                eventList.add(eventBean);
            }
        }
        eventRequest.eventList.addAll(eventList);
        triggerUpload();
    }

    /**
     * Shares the lock with the add methods, so the JSON body and the snapshot below hold the same
     * list contents.
     */
    private synchronized void doUpload() {
        final String requestBody = JsonUtil.toJson(eventRequest);
        final List<SotaEventBean> sentEvents = new ArrayList<>(eventRequest.eventList);
        final String bizId = eventRequest.clientInfo.deviceId;
        Map<String, String> headers = SotaUpdateUtil.buildTaiHeaders(requestBody, bizId);
        headers.put("X-TAI-WecarId", eventRequest.clientInfo.wecarId);
        // A fresh sequence id is made for every attempt, retries included.
        headers.put("X-TAI-SeqId", UUID.randomUUID().toString());
        SotaLogUtil.e("SOTA_EVENT_UPLOAD", "Request Url: " + uploadUrl + " Head:" + headers + " Boby: " + requestBody);
        try {
            Request.Builder builder = new Request.Builder()
                    .url(uploadUrl)
                    .post(RequestBody.create(JSON_TYPE, requestBody));
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            currentCall = SotaHttpRequestMgr.getInstance().getClient().newCall(builder.build());
            // The callbacks run asynchronously, after this method has released its lock.
            currentCall.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    SotaLogUtil.e("SOTA_EVENT_UPLOAD", "SotaEventUploadImpl.onFailure: ", e);
                    //重试
                    scheduleUpload();
                    decreaseRetry();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // Only the status line is read, so the response is closed before it is
                    // checked.
                    response.close();
                    if (!response.isSuccessful()) {
                        SotaLogUtil.e("SOTA_EVENT_UPLOAD", "SotaEventUploadImpl.onResponse: code " + response.code());
                        scheduleUpload();
                        decreaseRetry();
                        return;
                    }
                    SotaLogUtil.d("SOTA_EVENT_UPLOAD", "SotaEventUploadImpl.onResponse: Event Upload Success");
                    //清除事件列表
                    removeSentEvents(sentEvents);
                    //清除重试次数
                    resetRetry();
                }
            });
        } catch (Exception e) {// 上传错误
            SotaLogUtil.e("SOTA_EVENT_UPLOAD", "SotaEventUploadImpl.executeRequest: ", e);
        }
    }

    private void resetRetry() {
        retryLeft = 3;
    }

    private synchronized void removeSentEvents(List<SotaEventBean> sent) {
        // SotaEventBean has no equals of its own, so exactly the sent objects are removed.
        eventRequest.eventList.removeAll(sent);
    }

    private synchronized void scheduleUpload() { //判断是否还能被重试以及URL有效性
        // Both a remaining budget and a set URL are needed; otherwise failed events wait for the
        // next add or flush.
        if (retryLeft > 0 && !TextUtils.isEmpty(uploadUrl)) {
            ThreadUtil.execute(this::doUpload);
        }
    }

    //减少剩余重试次数
    private void decreaseRetry() {
        // Keeps retryLeft from going below 0.
        if (retryLeft > 0) {
            this.retryLeft--;
        }
    }

    private void triggerUpload() { //重置重试次数
        // Each new trigger gives the upload a full budget again, even while a retry chain is
        // running.
        resetRetry();
        if (!TextUtils.isEmpty(uploadUrl)) {
            ThreadUtil.execute(this::doUpload);
        }
    }
}
