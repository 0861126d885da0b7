/*
 * RxJava error callback adapter that delivers every failure to onError as a FlowBizErrorException.
 * Because accept is final, subclasses cannot skip this conversion.
 */
package com.tencent.wecarflow.bizsdk.common;

import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.network.NetworkErrorCode;

import io.reactivex.functions.Consumer;

/**
 * 错误回调处理
 */
public abstract class FlowErrorConsumer implements Consumer<Throwable> {

    /**
     * 失败时执行 操作
     *
     * @param t 返回的异常
     */
    public abstract void onError(FlowBizErrorException t);


    @Override
    public final void accept(Throwable t) throws Exception {
        if (t instanceof FlowBizErrorException) {
            onError((FlowBizErrorException) t);
        } else {
            // Any other throwable gets a message from NetworkErrorCode, which is mapped to a
            // FlowBizErrorMsg. That message's code becomes the exception code, and the original
            // throwable is kept as the cause.
            FlowBizErrorMsg flowBizErrorMsg =
                    RequestObserverHelper.internalMsgToFlowMsg(NetworkErrorCode.getErrorMessage(t));
            onError(new FlowBizErrorException(flowBizErrorMsg.getCode(), flowBizErrorMsg, t));
        }
    }
}
