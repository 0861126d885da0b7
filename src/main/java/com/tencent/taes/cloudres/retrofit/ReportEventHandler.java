/*
 * Collects tracked events in a bounded in-memory queue and uploads them to the report endpoint on
 * demand. trackEvent adds an event that carries a tag and a code. reportEvent copies the queue,
 * wraps the copy with client info and the API version into a JSON request, and sends it on a new
 * thread. A null response or a nonzero status is turned into an error, so the queue is trimmed
 * only after a successful upload and failed events wait for the next reportEvent call.
 */
package com.tencent.taes.cloudres.retrofit;

import android.text.TextUtils;

import com.tencent.taes.cloudres.bean.ReportEventReq;
import com.tencent.taes.cloudres.bean.TDFModel;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.retrofit.api.CloudResApi;
import com.tencent.taes.cloudres.tools.ClientInfoCollector;
import com.tencent.taes.cloudres.tools.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReportEventHandler {
    public static final String CODE_UPGRADE = "10000";
    public static final String CODE_DOWNLOAD_SUCCESS = "10005";
    public static final String CODE_DOWNLOAD_NO_SPACE_ERROR = "10001";
    public static final String CODE_DOWNLOAD_NETWORK_ERROR = "10002";
    public static final String CODE_DOWNLOAD_OTHER_ERROR = "10003";
    public static final String CODE_DOWNLOAD_WRONG_CHECKSUM_ERROR = "10004";
    /**
     * Cap on queued events; once it is reached, each new event evicts the oldest one, e.g. with
     * 200 queued the 201st event drops the first.
     */
    private static final int MAX_EVENT_SIZE = 200;
    /**
     * Shared between callers of trackEvent and the success callback, which removes sent events
     * from an io scheduler thread.
     */
    private Queue<ReportEventReq.EventInfoBean> mEventInfos = new ConcurrentLinkedQueue<>();
    private static final String TAG = "ReportEventHandler";

    private void addReportEvent(ReportEventReq.EventInfoBean info) {
        //超过队列最大数量会清除最先加入的数据
        if (mEventInfos.size() >= MAX_EVENT_SIZE) {
            mEventInfos.poll();
        }
        mEventInfos.offer(info);
    }

    private ReportEventReq buildRequestBean(List<ReportEventReq.EventInfoBean> eventInfos) {
        ReportEventReq reportEventReq = new ReportEventReq();
        reportEventReq.setClientInfo(ClientInfoCollector.getClientInfo());
        reportEventReq.setApiVer(CloudResApi.API_VER);
        reportEventReq.setEventInfos(eventInfos);
        return reportEventReq;
    }

    /**
     * Serializes the request with Gson and sends it through a Retrofit built for this call; the
     * returned Observable does nothing until it is subscribed.
     */
    private Observable<TDFModel<String>> createReportEvent(List<ReportEventReq.EventInfoBean> eventInfos) {
        String reqJson = GsonUtils.toJson(buildRequestBean(eventInfos));
        LogUtils.v(TAG, "createReportEvent, reqJson = " + reqJson);

        final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, reqJson);
        return CloudResRetrofitHelper.getTaaHttpRetrofit().create(CloudResApi.class)
                .reportEvent(body);
    }

    public void reportEvent() {
        // The copy is the exact list that gets serialized and later passed to removeAll.
        final List<ReportEventReq.EventInfoBean> eventInfos = new ArrayList<>(mEventInfos);
        //空队列取消上报
        if (eventInfos.isEmpty()) {
            LogUtils.v(TAG, "reportEvent cancel, event list is empty");
            return;
        }

        // The request runs on a new thread, and the observer callbacks run on an io scheduler
        // thread.
        createReportEvent(eventInfos)
                .subscribeOn(Schedulers.newThread())
                .doOnNext(new Consumer<TDFModel<String>>() {
                    @Override
                    public void accept(TDFModel<String> result) throws Exception {
                        // Throwing here sends the result to onError instead of onNext, so nothing
                        // leaves the queue when the server answers with no body or a nonzero
                        // status.
                        if (result == null) {
                            LogUtils.v(TAG, "CheckResUpgradeRsp = null");
                            throw new Exception("CheckResUpgradeRsp is null");
                        }
                        int status = result.getStatus();
                        if (status != 0) {
                            throw new Exception("CheckResUpgradeRsp.getStatus = " + status + "msg = " + result.getMessage());
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer<TDFModel<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Removes only the events of the snapshot that was sent, so events added
                    // while the upload was in flight stay queued for the next report.
                    @Override
                    public void onNext(TDFModel<String> value) {
                        LogUtils.v(TAG, "reportEvent success, result = " + value.getMessage());
                        //上传成功之后，移除已上报的事件
                        mEventInfos.removeAll(eventInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the events stay queued, within the cap, until
                        // a later reportEvent succeeds.
                        LogUtils.e(TAG, "reportEvent error, " + e.getMessage(), e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void trackEvent(String tag, String code) {
        LogUtils.v(TAG, "trackEvent statTag = " + tag + " code = " + code);
        // An event missing either its tag or its code is dropped without being queued.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(code)) {
            ReportEventReq.EventInfoBean infoBean = new ReportEventReq.EventInfoBean();
            infoBean.setStatTag(tag);
            infoBean.setEventCode(code);
            addReportEvent(infoBean);
        }
    }
}
