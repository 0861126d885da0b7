/*
 * Holds the one-shot outcome of an asynchronous request. setResult or setError records the first
 * outcome and marks the request finished; subclasses then emit on resultSubject so that callbacks
 * registered through their request methods fire. A static enabled flag switches off outcome
 * recording, retry counting and event tags for every request at once. The class also counts
 * retries and builds Hippy events that carry a do-nothing Promise.
 */
package com.tencent.wecarflow.ui.request;

import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.hippy.HippyUserEvent;

import io.reactivex.disposables.Disposable;

public abstract class BaseRequest<ResultBean, ErrorBean> {
    /**
     * 异步请求方法成功时，request返回的结果对象
     */
    protected ResultBean result;
    /**
     * 异步请求失败时，request返回的错误结果
     */
    protected ErrorBean error;
    /**
     * 监听结果的订阅对象
     */
    protected Disposable disposable;
    /**
     * 异步请求是否成功
     */
    protected boolean succeeded = false;
    /**
     * 异步请求时可以进行请求重试的次数
     */
    protected int retries = 0;
    /**
     * 用于监听异步请求方法的结果
     */
    protected io.reactivex.subjects.BehaviorSubject<Boolean> resultSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * 异步请求处理是否完成
     */
    boolean finished = false;

	/**
	 * The first outcome wins. When disabled or already finished, this and setResult return false
	 * and change nothing; otherwise they set finished, the succeeded flag and the matching value.
	 */
	protected boolean setError(ErrorBean ret) {
		if(!enabled) return false;
		if (finished) return false;
		finished = true;
        succeeded = false;
		error = ret;
		return true;
	}
	protected boolean setResult(ResultBean result) {
		if(!enabled) return false;
		if (finished) return false;
		finished = true;
        succeeded = true;
		this.result = result;
		return true;
	}

	/**
	 * Only stops listening; finished, result and error are kept, so a later request call with a
	 * finished outcome still answers at once.
	 */
	public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
	}

	/**
	 * Shared by every request. When false, no outcome can be recorded, consumeAttempt returns
	 * false and createHippyResponse uses tag -1.
	 */
	static boolean enabled = true;

    /**
     * 创建带空 Promise 的 Hippy 事件对象，未启用时 tag 为 -1
     * @param tag 事件类型的tag
     * @param paramsMap 事件tag的其他参数
     * @return 包装后的事件对象
     */
    public static HippyUserEvent createHippyResponse(int tag, HippyMap paramsMap) {
        if(!enabled) tag = -1;
        HippyUserEvent response = new HippyUserEvent(tag);
        response.setParams(paramsMap);
        response.setTag("invalid tag");
        // Its resolve and reject do nothing, it reports no callback and a null call id, so
        // answering through this promise has no effect.
        response.setPromise(new Promise() {
            @Override
            public boolean isCallback() {
                return false;
            }

            @Override
            public String getCallId() {
                return null;
            }

            @Override
            public void setTransferType(HippyEngine.BridgeTransferType type) {

            }

            @Override
            public void resolve(Object result) {

            }

            @Override
            public void reject(Object error) {

            }
        });
        return response;
    }

    /**
     * 消耗一次重试计数
     * @return 消耗前计数是否恰好为 1
     */
    public boolean consumeAttempt() {
		// startRetries sets the count to 2, so successive calls return false (2 to 1), true (1 to
		// 0), then false as the count goes negative. When disabled, it returns false without
		// decrementing.
		if(!enabled) return false;
        boolean ret = (retries == 1);
        retries--;
        return ret;
    }

    /**
     * 将重试计数置为 2
     */
    public void startRetries() {
        retries = 2;
    }
}
