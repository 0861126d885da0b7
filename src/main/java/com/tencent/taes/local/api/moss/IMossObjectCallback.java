/*
 * Base callback for an asynchronous typed result: subclasses pass the concrete response class and
 * override the no-op success or failure hooks.
 */
package com.tencent.taes.local.api.moss;

public abstract class IMossObjectCallback<T > {

    private final Class<T> type;

    public IMossObjectCallback(Class<T> type) {
        this.type = type;
    }

    //子类不能用泛型，用这个函数来获取真正的泛型
    public Class<T> getResponseType() {
        return this.type;
    }

    public void onFailed(String errmsg) {
    }

    public void onSucceeded(T response) {
    }
}
