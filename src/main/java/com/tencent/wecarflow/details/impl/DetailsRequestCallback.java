/*
 * Callback that DetailsContractImpl wraps around callers: a user-origin flag, a login-retry hook,
 * and success delivery with orientation.
 */
package com.tencent.wecarflow.details.impl;

import com.tencent.wecar.base.RequestErrorApi;

import io.reactivex.disposables.Disposable;

public interface DetailsRequestCallback<B> extends RequestErrorApi
{
    boolean isByUser ();

    Disposable onLoginCallback ();

    void onLoadSuccess (B bean, int orientaion);
}
