package com.tencent.wecar.base;

import com.tencent.wecarflow.network.ServerErrorMessage;

/**
 * forceSubmit lets the caller ask that the error be reported even when it would otherwise be
 * dropped.
 */
public interface RequestErrorApi {
    void onRequestError(int requestId, int errorCode, ServerErrorMessage error, boolean forceSubmit);
}
