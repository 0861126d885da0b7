/*
 * Receives the results of a playlist load: an error code with its server message, completion,
 * success with a type, and an updated total count.
 */
package com.tencent.wecarflow.playback2;

import com.tencent.wecarflow.network.ServerErrorMessage;

public interface LoadCallback {
    void onError(int errorCode, ServerErrorMessage message);

    void onFinish();

    void onLoadSuccess(int type);

    void upDateOffset(int totalCount);
}
