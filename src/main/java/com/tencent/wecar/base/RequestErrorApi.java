package com.tencent.wecar.base;

import com.tencent.wecarflow.network.ServerErrorMessage;

/**
 * errorCode is the code of error; msgId and showToast are passed through from the request as its
 * caller set them.
 */
public interface RequestErrorApi {
    void onRequestError(int errorCode, int msgId, ServerErrorMessage error, boolean showToast);
}
