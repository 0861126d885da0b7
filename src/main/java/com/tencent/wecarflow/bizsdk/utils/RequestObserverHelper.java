/*
 * Wraps a network request Observable in a shared pipeline. The request runs on the RequestUtils
 * thread pool and results arrive on the Android main thread. There a BaseResponseBean is checked
 * for null, failure and missing data before the transformer turns it into the content type. Every
 * failure on the way, a throwing transformer included, reaches subscribers as a
 * FlowBizErrorException with an SDK code from ErrorCodeConverter, after an optional error listener
 * has seen its message. When apiName is non-empty, completion and error are each reported to
 * ManualTracker with the time since the Observable was built, and all public overloads funnel into
 * the last getBaseObservable.
 */
package com.tencent.wecarflow.bizsdk.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.tracking.manual.ManualTracker;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 内容请求客户端帮助类
 */
public class RequestObserverHelper {

    /**
     * 报文转换接口
     */
    public interface IBeanTransformer<T extends FlowContentResponseBase, R extends BaseResponseBean>
            extends Function<Object, T> {

        /**
         * Receives the raw network bean and returns the converted content; the pipeline calls it
         * only after the success and data checks pass, or when errors are ignored.
         */
        T transform(R response);

        /**
         * Lets the interface act as an RxJava Function over Object. After erasure the cast checks
         * only against BaseResponseBean, so a wrong concrete subtype shows up as a
         * ClassCastException on entering transform, and the pipeline's error handling catches
         * either failure.
         */
        @Override
        @SuppressWarnings("unchecked")
        default T apply(Object response) {
            return transform((R) response);
        }
    }

    /**
     * 错误回调接口
     */
    public interface IRequestErrorListener {

        /**
         * Called on the main thread with the normalized message just before the same error goes
         * downstream. If the listener throws, Observable.create sends that exception downstream in
         * place of the original error.
         */
        void onError(FlowBizErrorMsg errorMsg);
    }

    /**
     * No error listener, server failures not ignored, and an empty apiName, so no cost is
     * reported.
     */
    public static <T extends BaseResponseBean, R extends FlowContentResponseBase> Observable<R> getObservable(@NonNull Observable<T> networkRequestObservable,
            @NonNull IBeanTransformer<R, T> beanTransformer) {
        return getBaseObservable(networkRequestObservable, beanTransformer, null, false, "", "");
    }

    /**
     * 获取内容的Observable
     *
     * @param networkRequestObservable 网络请求
     * @param beanTransformer 返回结果转换
     * @param apiName tracker
     * @param <T> 网络请求登台返回类型
     * @param <R> 转换后的类型
     * @return 网络请求转化后的类型
     */
    public static <T extends BaseResponseBean, R extends FlowContentResponseBase> Observable<R> getObservable(@NonNull Observable<T> networkRequestObservable,
            @NonNull IBeanTransformer<R, T> beanTransformer, String apiName) {
        return getBaseObservable(networkRequestObservable, beanTransformer, null, false, apiName, "");
    }

    /**
     * 获取内容的Observable
     *
     * @param networkRequestObservable 网络请求
     * @param beanTransformer 返回结果转换
     * @param apiName tracker
     * @param realApiname 实际apiname
     * @param <T> 网络请求登台返回类型
     * @param <R> 转换后的类型
     * @return 网络请求转化后的类型
     */
    public static <T extends BaseResponseBean, R extends FlowContentResponseBase> Observable<R> getObservable(@NonNull Observable<T> networkRequestObservable,
            @NonNull IBeanTransformer<R, T> beanTransformer, String apiName, String realApiname) {
        // realApiname only becomes reportExtra for the cost report; it has no effect on the
        // request itself.
        return getBaseObservable(networkRequestObservable, beanTransformer, null, false, apiName, realApiname);
    }

    /**
     * 获取内容的Observable
     *
     * @param networkRequestObservable 网络请求
     * @param beanTransformer 返回结果转换
     * @param requestErrorListener 异常处理
     * @param ignoreErrorCode 是否忽略服务返回错误
     * @param apiName tracker
     * @param <T> 网络请求登台返回类型
     * @param <R> 转换后的类型
     * @return 网络请求转化后的类型
     */
    public static <T extends BaseResponseBean, R extends FlowContentResponseBase> Observable<R> getBaseObservable(@NonNull Observable<T> networkRequestObservable,
            IBeanTransformer<R, T> beanTransformer, IRequestErrorListener requestErrorListener,
            boolean ignoreErrorCode, String apiName) {
        return getBaseObservable(networkRequestObservable, beanTransformer, requestErrorListener, ignoreErrorCode, apiName, "");
    }

    /**
     * 获取内容的Observable
     *
     * @param networkRequestObservable 网络请求
     * @param beanTransformer 返回结果转换
     * @param requestErrorListener 异常处理
     * @param ignoreErrorCode 是否忽略服务返回错误
     * @param apiName tracker
     * @param reportExtra 实际的apiname，同时作为上报的额外信息
     * @param <T> 网络请求登台返回类型
     * @param <R> 转换后的类型
     * @return 网络请求转化后的类型
     */
    public static <T extends BaseResponseBean, R extends FlowContentResponseBase> Observable<R> getBaseObservable(@NonNull Observable<T> networkRequestObservable,
            IBeanTransformer<R, T> beanTransformer, IRequestErrorListener requestErrorListener,
            boolean ignoreErrorCode, String apiName, String reportExtra) {
        // Widening to Function<Object, R> sends the call below to the generic Function overload.
        // Passed as an IBeanTransformer, it would select this more specific method again and
        // recurse without end.
        Function<Object, R> transformer = beanTransformer;
        return getBaseObservable(networkRequestObservable, transformer,
                requestErrorListener, ignoreErrorCode, apiName, reportExtra);
    }

    /**
     * The same for any response type and a plain converter: the success and data checks apply
     * only to a {@link BaseResponseBean}. A lambda goes to the IBeanTransformer forms, which are
     * the more specific.
     */
    public static <T, R> Observable<R> getObservable(@NonNull Observable<T> networkRequestObservable,
            @NonNull Function<? super T, R> beanTransformer, String apiName) {
        return getBaseObservable(networkRequestObservable, beanTransformer, null, false, apiName, "");
    }

    public static <T, R> Observable<R> getObservable(@NonNull Observable<T> networkRequestObservable,
            @NonNull Function<? super T, R> beanTransformer, String apiName, String realApiname) {
        return getBaseObservable(networkRequestObservable, beanTransformer, null, false, apiName, realApiname);
    }

    public static <T, R> Observable<R> getBaseObservable(@NonNull Observable<T> networkRequestObservable,
            Function<? super T, R> beanTransformer, IRequestErrorListener requestErrorListener,
            boolean ignoreErrorCode, String apiName, String reportExtra) {
        // Captured when the Observable is assembled, not when it is subscribed, so any delay
        // before subscription counts toward the reported cost.
        long time = System.currentTimeMillis();
        // subscribeOn moves the request to the fixed pool. Everything after observeOn runs on the
        // main thread: the checks, the transformer, the error listener and the tracker calls.
        return networkRequestObservable
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<T, R>() {
                    @Override
                    public R apply(T networkContentResponse)
                            throws Exception {
                        // A null response becomes raw code 20002, which is absent from the table
                        // and above 9999, so the SDK code is 9999; the raw 20002 stays in the
                        // message beside the resource text.
                        if (networkContentResponse == null) {
                            int mediaCode = ErrorCodeConverter.converter(20002);
                            FlowBizErrorMsg flowBizErrorMsg = new FlowBizErrorMsg(mediaCode,
                                    20002,
                                    ContextHolder2.getContext().getString(
                                            RequestUtils.getMessageIdFromErrorCode(20002)
                                    ));
                            throw new FlowBizErrorException(mediaCode, flowBizErrorMsg);
                        } else if (networkContentResponse instanceof BaseResponseBean
                                && !((BaseResponseBean) networkContentResponse).isSuccess() && !ignoreErrorCode) {
                            // Checked before the data test, so a failed response reports its own
                            // errcode rather than the no-data code. For example, errcode 31002
                            // gives 9000 and 11003 stays 11003. With ignoreErrorCode set, both
                            // checks are skipped and the bean goes straight to the transformer.
                            BaseResponseBean bean = (BaseResponseBean) networkContentResponse;
                            int networkErrorCode = ErrorCodeConverter.converter(bean.getErrcode());
                            throw new FlowBizErrorException(networkErrorCode,
                                    new FlowBizErrorMsg(bean));
                        } else if (networkContentResponse instanceof BaseResponseBean
                                && !((BaseResponseBean) networkContentResponse).hasData() && !ignoreErrorCode) {
                            // Reached only by a successful BaseResponseBean without data; the
                            // table converts 32001 to 9001.
                            int noDateErrorCode = ErrorCodeConverter.converter(32001);
                            FlowBizErrorMsg flowBizErrorMsg = new FlowBizErrorMsg(noDateErrorCode,
                                    32001,
                                    ContextHolder2.getContext().getString(
                                            RequestUtils.getMessageIdFromErrorCode(32001)
                                    ));
                            throw new FlowBizErrorException(noDateErrorCode, flowBizErrorMsg);
                        } else {
                            // Responses that are not a BaseResponseBean skip both checks; an
                            // exception thrown here travels to onErrorResumeNext below and is
                            // wrapped there.
                            return beanTransformer.apply(networkContentResponse);
                        }
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends R>>() {
                    @Override
                    public ObservableSource<? extends R> apply(Throwable throwable) throws Exception {

                        FlowBizErrorException flowBizErrorException;

                        // Errors raised by the checks above pass through as they are. Any other
                        // error, such as one from the request itself, goes through
                        // NetworkErrorCode and internalMsgToFlowMsg to gain a converted code.
                        if (throwable instanceof FlowBizErrorException) {
                            flowBizErrorException = (FlowBizErrorException) throwable;
                        } else {
                            FlowBizErrorMsg flowBizErrorMsg = internalMsgToFlowMsg(NetworkErrorCode.getErrorMessage(throwable));
                            // The exception's code is the converted SDK code read from the
                            // message, and the original throwable is passed to the constructor as
                            // well.
                            flowBizErrorException = new FlowBizErrorException(flowBizErrorMsg.getCode(), flowBizErrorMsg, throwable);
                        }

                        final FlowBizErrorException finalFlowbizException = flowBizErrorException;
                        // Observable.create runs subscribe as soon as onErrorResumeNext switches
                        // to it. A non-null listener is therefore called before the error reaches
                        // doOnError and the subscriber.
                        return Observable.create(new ObservableOnSubscribe<R>() {
                            @Override
                            public void subscribe(ObservableEmitter<R> emitter)
                                    throws Exception {
                                if (requestErrorListener != null) {
                                    requestErrorListener.onError(finalFlowbizException.getErrorMessage());
                                }
                                emitter.onError(finalFlowbizException);
                            }
                        });
                    }
                }).doOnComplete(() -> {
                    // An empty apiName turns off reporting in this hook and in the error hook. A
                    // subscription disposed before completion reports nothing here.
                    if (!TextUtils.isEmpty(apiName)) {
                        ManualTracker.reportCost(apiName, time, false, true,
                                0, "", reportExtra);
                    }
                })
                .doOnError(throwable -> {
                    if (!TextUtils.isEmpty(apiName)) {
                        // Reports the SDK code and the exception's message. Any other throwable,
                        // such as one thrown by the error listener, is reported with code -1.
                        if (throwable instanceof FlowBizErrorException) {
                            FlowBizErrorException finalException = (FlowBizErrorException) throwable;
                            ManualTracker.reportCost(apiName, time, false, false,
                                    finalException.getErrorCode(), finalException.getMessage(), reportExtra);
                        } else {
                            ManualTracker.reportCost(apiName, time, false, false,
                                    -1, throwable.getMessage(), reportExtra);
                        }
                    }
                });
    }

    /**
     * 通用{@link ServerErrorMessage}转换为{@link FlowBizErrorMsg}
     */
    public static FlowBizErrorMsg internalMsgToFlowMsg(@NonNull ServerErrorMessage internalErrorMsg) {
        // The converted code goes first and the raw code second; for example, raw 31004 gives SDK
        // code 9000 while 31004 is kept. The service id and toast fields are passed through as
        // they are.
        FlowBizErrorMsg flowBizErrorMsg = new FlowBizErrorMsg(ErrorCodeConverter.converter(internalErrorMsg.getCode()),
                internalErrorMsg.getCode(), internalErrorMsg.getMsg());
        flowBizErrorMsg.setServiceId(internalErrorMsg.getServiceId());
        flowBizErrorMsg.setToast(internalErrorMsg.getToastMsg());
        flowBizErrorMsg.setToast_type(internalErrorMsg.getToastType());
        // An empty message falls back to the toast text, so readers of getMsg still get text to
        // show; a non-empty message is left alone.
        if (TextUtils.isEmpty(flowBizErrorMsg.getMsg()) && !TextUtils.isEmpty(flowBizErrorMsg.getToast())) {
            flowBizErrorMsg.setMsg(flowBizErrorMsg.getToast());
        }
        return flowBizErrorMsg;
    }
}
