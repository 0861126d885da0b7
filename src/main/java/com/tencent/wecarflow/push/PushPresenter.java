/*
 * Sends push message acceptance status and user feedback to the server and only logs the outcome.
 * Both methods follow one flow. They reject a request without an activity id or message id, log
 * the ids, and run the OnlineRepository call on the RequestUtils fixed thread pool. The result is
 * then observed on the Android main thread.
 */
package com.tencent.wecarflow.push;

import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.request.ReportActivityMsgFeedbackRequest;
import com.tencent.wecarflow.request.ReportActivityMsgStatusRequest;
import com.tencent.wecarflow.response.ReportActivityMsgFeedbackResponse;
import com.tencent.wecarflow.response.ReportActivityMsgStatusResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PushPresenter {

    /**
     * 上传消息状态
     */
    public void reportActivityMsgAccept(final ReportActivityMsgStatusRequest request) {
        // Only the two ids are checked; status and user id may still be null and are passed on
        // unchanged.
        if ((request.getActivityId() == null) || (request.getMsgId() == null)) {
            LogUtils.debug("PushPresenter", "reportActivityMsgAccept,req param invalidate");
            return;
        }
        LogUtils.debug("PushPresenter", "IqtMsg,reportActivityMsgAccept,pushId="+
                request.getActivityId()+"_"+request.getMsgId()+",status="+
                request.getStatus()+",userId="+request.getUserId());
        // The caller gets no result back, and success and failure are only logged on the main
        // thread.
        OnlineRepository.getInstance().reportActivityMsgAccept(request)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReportActivityMsgStatusResponse>() {
                    @Override
                    public void accept(ReportActivityMsgStatusResponse byUserResponse) throws Exception {
                        //返回
                        LogUtils.debug("PushPresenter", "reportActivityMsgAccept,success");
                    }
                }, new Consumer<Throwable>() {
                    // Passing an error consumer keeps RxJava from sending the failure to its
                    // global error handler as an unhandled error.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //异常
                        LogUtils.debug("PushPresenter", "reportActivityMsgAccept,error");
                    }
                });
    }

    /**
     * 上传消息反馈
     */
    public void reportActivityMsgFeedback(final ReportActivityMsgFeedbackRequest request) {
        // Uses the same id check as reportActivityMsgAccept; feedback and user id are not
        // validated.
        if ((request.getActivityId() == null) || (request.getMsgId() == null)) {
            LogUtils.debug("PushPresenter", "reportActivityMsgFeedback,req param invalidate");
            return;
        }
        LogUtils.debug("PushPresenter", "IqtMsg,reportActivityMsgFeedback,pushId="+
                request.getActivityId()+"_"+request.getMsgId()+",feedback="+
                request.getFeedback()+",userId="+request.getUserId());
        OnlineRepository.getInstance().reportActivityMsgFeedback(request)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReportActivityMsgFeedbackResponse>() {
                    @Override
                    public void accept(ReportActivityMsgFeedbackResponse byUserResponse) throws Exception {
                        //返回
                        LogUtils.debug("PushPresenter", "reportActivityMsgFeedback,success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //异常
                        LogUtils.debug("PushPresenter", "reportActivityMsgFeedback,error");
                    }
                });
    }

}
