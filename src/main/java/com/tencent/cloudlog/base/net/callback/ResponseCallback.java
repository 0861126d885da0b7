package com.tencent.cloudlog.base.net.callback;

import com.tencent.cloudlog.base.net.ResponseError;

/**
 * Hears how an upload of log records went.
 */
public interface ResponseCallback {
    void onResponse(String response);

    void onError(ResponseError error);
}
