/*
 * Generic over the type of API delivered; onSuccess may throw, so its callers must catch or
 * declare the exception.
 */
package com.tencent.taes.framework.listener;

/** Hands over an API once its component is loaded, or tells why it could not be. */
public interface TAESLoadListener<T> {

    void onSuccess(T api) throws Exception;

    void onFail(int code, String msg);
}
