/*
 * Delivers one request outcome with three arguments supplied by the completing code and a Promise
 * supplied by the waiting code. Business code completes it once through succeedWith or failWith,
 * which store the arguments and emit on resultSubject. request registers the result and error
 * callbacks: they run at once if the request is already finished, otherwise on the main thread
 * when the outcome arrives. Each request call cancels the previous subscription, so only the
 * latest callbacks stay registered.
 */
package com.tencent.wecarflow.ui.request;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.network.RequestUtils;

/**
 * 使用于四个参数的异步请求过程
 * @param <ResultBean> request 得到的结果对象类
 * @param <ErrorBean> request 失败时返回的错误对象类
 * @param <P1> 请求的第一个参数对象
 * @param <P2> 请求的第二个参数对象
 * @param <P3> 请求的第三个参数对象
 * @param <P4> 回调时传回的 Promise 对象
 */
public class FourArgRequest<ResultBean, ErrorBean, P1, P2, P3, P4 extends Promise> extends BaseRequest<ResultBean,ErrorBean> {
    public interface ResultCallback <ResultBean, P1, P2, P3, P4 extends Promise>{
        void onResult(@NonNull ResultBean result, P1 arg1, P2 arg2, P3 arg3, P4 promise);
    }

    public interface ErrorCallback <ErrorBean, P1, P2, P3, P4 extends Promise>{
        void onError(@NonNull ErrorBean error, P1 arg1, P2 arg2, P3 arg3, P4 promise);
    }

    /**
     * Stored by the completing call and passed to whichever callback runs.
     */
    P1 firstArg;
    P2 secondArg;
    P3 thirdArg;

    private void notifyCallback(ResultCallback<ResultBean, P1, P2, P3, P4> resultCallback, P4 promise, ErrorCallback<ErrorBean, P1, P2, P3, P4> errorCallback, Boolean x) throws Exception {
        // Acts only on a true emission and picks the callback from succeeded.
        if (x) {
            if (succeeded) {
                resultCallback.onResult(result, firstArg, secondArg, thirdArg, promise);
            } else {
                errorCallback.onError(error, firstArg, secondArg, thirdArg, promise);
            }
        }
    }

    /**
     * 已有结果时直接回调，否则等待结果到达后在主线程回调
     * @param resultCallback 请求成功的回调方法
     * @param errorCallback 请求失败时的回调方法
     */
    public void request(ResultCallback<ResultBean, P1, P2, P3, P4> resultCallback, ErrorCallback<ErrorBean, P1, P2, P3, P4> errorCallback, P4 promise) {
        // Already finished: the callback runs synchronously on the caller's thread with the stored
        // arguments.
        if (finished) {
            if (succeeded) {
                resultCallback.onResult(result, firstArg, secondArg, thirdArg, promise);
            } else {
                errorCallback.onError(error, firstArg, secondArg, thirdArg, promise);
            }
            return;
        }
        // Earlier callbacks are dropped here and never fire. Subscription happens on the request
        // thread pool and callbacks run on the main thread; the subject's replay covers an outcome
        // emitted between the finished check and subscribing.
        cancel();
        disposable = resultSubject
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(x -> notifyCallback(resultCallback, promise, errorCallback, x))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
                .subscribe();
    }

    /**
     * 异步请求方法的结果，需要在业务逻辑中去调用
     * @param ret 失败的返回对象
     * @param first 第一个传参对象
     * @param second 第二个传参对象
     * @param third 第三个传参对象
     * @return 是否有响应
     */
    public boolean failWith(ErrorBean ret, P1 first, P2 second, P3 third) {
        // Arguments are kept only when this call records the first outcome. A later call, or any
        // call while disabled, stores nothing, emits nothing and returns false.
        if (setError(ret)) {
            firstArg = first;
            secondArg = second;
            thirdArg = third;
            resultSubject.onNext(true);
            return true;
        }
        return false;
    }
    /**
     * Success counterpart of failWith, with the same first-outcome rule.
     */
    public boolean succeedWith(ResultBean ret, P1 first, P2 second, P3 third) {
        if (setResult(ret)){
            firstArg = first;
            secondArg = second;
            thirdArg = third;
            resultSubject.onNext(true);
            return true;
        }
        return false;
    }
}
