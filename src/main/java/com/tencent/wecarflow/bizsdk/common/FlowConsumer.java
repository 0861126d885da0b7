/*
 * RxJava success callback adapter. accept is final and forwards every item to onSuccess, so
 * subclasses implement only onSuccess, and any exception it throws propagates to the Rx caller.
 */
package com.tencent.wecarflow.bizsdk.common;

import io.reactivex.functions.Consumer;

/**
 * 成功回调处理
 */
public abstract class FlowConsumer<T> implements Consumer<T> {
    /**
     * 成功时执行 操作
     *
     * @param t 返回的数据
     */
    public abstract void onSuccess(T t) throws Exception;

    @Override
    public final void accept(T t) throws Exception {
        onSuccess(t);
    }
}
