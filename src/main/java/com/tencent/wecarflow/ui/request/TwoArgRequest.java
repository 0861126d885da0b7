/*
 * Delivers one request outcome with one argument supplied by the completing code and a Promise
 * supplied by the waiting code. succeedWith or failWith records the first outcome, keeps the
 * argument and emits on resultSubject. request answers at once when finished, or subscribes so the
 * callbacks run on the main thread when the outcome arrives; each call cancels the previous
 * subscription.
 */
package com.tencent.wecarflow.ui.request;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.network.RequestUtils;

/**
 * 适用于两个参数的异步请求过程
 * @param <ResultBean> request 得到的结果对象类
 * @param <ErrorBean> request 失败时返回的错误对象类
 * @param <P1> 请求的第一个参数对象
 * @param <P2> 回调时传回的 Promise 对象
 */
public class TwoArgRequest<ResultBean, ErrorBean, P1, P2 extends Promise> extends BaseRequest<ResultBean,ErrorBean> {
    public interface ResultCallback <ResultBean, P1, P2 extends Promise>{
        void onResult(@NonNull ResultBean result, P1 arg1, P2 promise);
    }

    public interface ErrorCallback <ErrorBean, P1, P2 extends Promise>{
        void onError(@NonNull ErrorBean error, P1 arg1, P2 promise);
    }

    /**
     * Set by the completing call and passed to both callbacks alongside the outcome.
     */
    P1 firstArg;

    private void notifyCallback(ResultCallback<ResultBean, P1, P2> resultCallback, P2 promise, ErrorCallback<ErrorBean, P1, P2> errorCallback, Boolean x) throws Exception {
        // Reacts only to true, then chooses the callback by succeeded.
        if (x) {
            if (succeeded) {
                resultCallback.onResult(result, firstArg, promise);
            } else {
                errorCallback.onError(error, firstArg, promise);
            }
        }
    }

    /**
     * 已有结果时直接回调，否则等待结果到达后在主线程回调
     * @param resultCallback 请求成功的回调方法
     * @param errorCallback 请求失败时的回调方法
     */
    public void request(ResultCallback<ResultBean, P1, P2> resultCallback, ErrorCallback<ErrorBean, P1, P2> errorCallback, P2 promise) {
        // Finished requests answer synchronously on the caller's thread.
        if (finished) {
            if (succeeded) {
                resultCallback.onResult(result, firstArg, promise);
            } else {
                errorCallback.onError(error, firstArg, promise);
            }
            return;
        }
        // Earlier callbacks are cancelled; the replaying subject still delivers an outcome emitted
        // before this subscription.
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
     * @return 是否有响应
     */
    public boolean failWith(ErrorBean ret, P1 first) {
        // Stores the argument and emits only for the first outcome; otherwise nothing changes and
        // it returns false.
        if (setError(ret)) {
            firstArg = first;
            resultSubject.onNext(true);
            return true;
        }
        return false;
    }
    public boolean succeedWith(ResultBean ret, P1 first) {
        // Same first-outcome rule as failWith, recording a success.
        if (setResult(ret)){
            firstArg = first;
            resultSubject.onNext(true);
            return true;
        }
        return false;
    }
}
