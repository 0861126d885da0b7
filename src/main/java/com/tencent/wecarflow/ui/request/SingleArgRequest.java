/*
 * Delivers one request outcome to callbacks together with a Promise supplied by the waiting code.
 * Business code completes it once through succeedWith or failWith, and request either answers at
 * once when finished or waits on resultSubject. Callbacks from a pending request run on the main
 * thread, and each request call replaces the previous subscription.
 */
package com.tencent.wecarflow.ui.request;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.network.RequestUtils;

/**
 * 适用于一个参数的异步请求过程
 * @param <ResultBean> request 得到的结果对象类
 * @param <ErrorBean> request 失败时返回的错误对象类
 * @param <P1> 回调时传回的 Promise 对象
 */
public class SingleArgRequest<ResultBean, ErrorBean, P1 extends Promise> extends BaseRequest<ResultBean,ErrorBean> {
    public interface ResultCallback <ResultBean, P1 extends Promise>{
        void onResult(@NonNull ResultBean result, P1 promise);
    }

    public interface ErrorCallback <ErrorBean, P1 extends Promise>{
        void onError(@NonNull ErrorBean error, P1 promise);
    }

    private void notifyCallback(ResultCallback<ResultBean, P1> resultCallback, P1 promise, ErrorCallback<ErrorBean, P1> errorCallback, Boolean x) throws Exception {
        // Only a true emission triggers a callback, chosen by succeeded.
        if (x) {
            if (succeeded) {
                resultCallback.onResult(result, promise);
            } else {
                errorCallback.onError(error, promise);
            }
        }
    }

    /**
     * 已有结果时直接回调，否则等待结果到达后在主线程回调
     * @param resultCallback 请求成功的回调方法
     * @param errorCallback 请求失败时的回调方法
     */
    public void request(ResultCallback<ResultBean, P1> resultCallback, ErrorCallback<ErrorBean, P1> errorCallback, P1 promise) {
        // With a recorded outcome, the callback runs immediately on the calling thread.
        if (finished) {
            if (succeeded) {
                resultCallback.onResult(result, promise);
            } else {
                errorCallback.onError(error, promise);
            }
            return;
        }
        // Cancelling first means a second request call replaces the first one's callbacks rather
        // than adding to them.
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
     * @return 是否有响应
     */
    public boolean failWith(ErrorBean ret) {
        // Emits only when this is the first outcome; otherwise it returns false and the stored
        // outcome stays.
        if (setError(ret)) {
            resultSubject.onNext(true);
            return true;
        }
        return false;
    }
    /**
     * Same first-outcome rule as failWith, recording a success.
     */
    public boolean succeedWith(ResultBean ret) {
        if (setResult(ret)){
            resultSubject.onNext(true);
            return true;
        }
        return false;
    }
}
