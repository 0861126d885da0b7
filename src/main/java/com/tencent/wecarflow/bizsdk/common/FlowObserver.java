/*
 * Rx Observer base that turns a stream's results into onSuccess calls and every failure into a
 * FlowBizErrorException passed to onError. The object itself is an AtomicReference holding the
 * upstream Disposable, so onSubscribe, dispose and isDisposed all work on that one reference. Once
 * the reference is marked disposed, by dispose or by an error, further items and errors are
 * dropped.
 */
package com.tencent.wecarflow.bizsdk.common;

import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.network.NetworkErrorCode;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 结果观察者。
 */
public abstract class FlowObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    private static final long serialVersionUID = -7251123623727029342L;

    /**
     * 成功时执行 操作
     *
     * @param result 数据
     */
    public abstract void onSuccess(T result);

    /**
     * 失败时执行 操作
     *
     * @param e error
     */
    public abstract void onError(FlowBizErrorException e);

    /**
     * 结束时执行 操作
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce accepts a single upstream. If one is already set, the new one is disposed and
        // RxJava reports a protocol violation. If this observer was disposed earlier, the new
        // upstream is disposed at once.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onNext(T value) {

        if (!isDisposed()) {
            try {
                onSuccess(value);
            } catch (Throwable e) {
                e.printStackTrace();
                Exceptions.throwIfFatal(e);
                Disposable d = get();
                if (d != null) {
                    d.dispose();
                }
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            // Marking the reference disposed before delivery makes any later onNext or onError a
            // no-op. lazySet only swaps the reference and does not dispose the held upstream.
            lazySet(DisposableHelper.DISPOSED);
            if (e instanceof FlowBizErrorException) {
                onError((FlowBizErrorException) e);
            } else {
                FlowBizErrorMsg flowBizErrorMsg =
                        RequestObserverHelper.internalMsgToFlowMsg(NetworkErrorCode.getErrorMessage(e));
                onError(new FlowBizErrorException(flowBizErrorMsg.getCode(), flowBizErrorMsg, e));
            }
        }
    }
}
