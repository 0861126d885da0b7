/*
 * Runs Rx requests off the main thread and delivers each outcome to a RequestCallback on the main
 * thread. sendRequest subscribes upstream work on a shared pool of six threads and observes on the
 * Android main thread. It sorts each emitted response into null, unsuccessful, empty or usable, in
 * that order, and turns stream errors into ServerErrorMessage objects. getMessageIdFromErrorCode
 * supplies the text resources for the two locally made error codes.
 */
package com.tencent.wecarflow.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.common.R;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description: 请求模块辅助类
 */
public final class RequestUtils {
    private static final String TAG = "RequestUtils";

    /**
     * Shared by every sendRequest call, so at most six requests run their upstream work at the
     * same time; further ones wait in the pool's queue.
     */
    public static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(6);

    /**
     * 后端错误码对应的文案映射
     */
    public static int getMessageIdFromErrorCode(int errorCode) {
        // 20002 maps to m_get_error, and both 32001 and any other code map to no_content_now.
        switch (errorCode) {
            case 32001: {
                return R.string.no_content_now;
            }
            case 20002: {
                return R.string.m_get_error;
            }
            default: {
                return R.string.no_content_now;
            }
        }
    }

    /**
     * 请求服务，成功后回调客户端
     *
     * @param observable      请求数据
     * @param requestCallback 请求成功后回调的请求接口
     * @param <T>             服务端返回的json形式数据的数据格式
     * @return 可用于取消请求的 Disposable
     */
    public static <T extends BaseResponseBean> Disposable sendRequest(
        @NonNull Observable<T> observable,
        @NonNull RequestCallback<T> requestCallback) {
        // The returned Disposable can be disposed to stop delivery to requestCallback, for example
        // when the caller goes away.
        return observable
            .subscribeOn(Schedulers.from(fixedThreadPool))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                // onNext
                new Consumer<T>() {
                    @Override
                    public void accept(T response) throws Exception {
                        // A null response is reported as code 20002 with the m_get_error text.
                        if (null == response) {
                            requestCallback.onError(new ServerErrorMessage(20002
                                    , ContextHolder2.getContext().getString(getMessageIdFromErrorCode(20002)))
                            );
                            return;
                        }
                        // The success check comes before the data check, so a failed response
                        // reports the server's own errcode, message, toast and bind service id
                        // even if it also has no data.
                        if (!response.isSuccess()) {
                            requestCallback.onError(new ServerErrorMessage(response));
                            return;
                        }
                        // A successful response without data is reported as 32001 with
                        // no_content_now text. getErrorMsg in NetworkErrorDealer maps that same
                        // code to the same string.
                        if (!response.hasData()) {
                            requestCallback.onError(new ServerErrorMessage(32001,
                                    ContextHolder2.getContext().getString(getMessageIdFromErrorCode(32001))));
                            return;
                        }
                        requestCallback.onResult(response);
                    }
                },
                // onError
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.info(TAG, "Request got an exception: " + Log.getStackTraceString(throwable));
                        // The throwable is converted first. For a ServerErrorException carrying a
                        // message, that message's serviceId is then copied onto the converted one,
                        // so the callback still sees which bound service failed.
                        ServerErrorMessage errorMessage = NetworkErrorCode.getErrorMessage(throwable);
                        if(throwable instanceof ServerErrorException){
                            ServerErrorException e = (ServerErrorException) throwable;
                            if(e.getMsg() != null){
                                errorMessage.setServiceId(e.getMsg().getServiceId());
                            }
                        }
                        requestCallback.onError(errorMessage);
                    }
                }
            );

    }
}
