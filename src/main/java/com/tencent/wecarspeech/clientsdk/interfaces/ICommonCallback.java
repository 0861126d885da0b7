/*
 * Generic callback that delivers a single result whose type is chosen by the caller.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

public interface ICommonCallback<T> {
    void onCallback(T result);
}
