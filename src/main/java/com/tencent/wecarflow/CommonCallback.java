/*
 * Declares callbacks for success, error codes, toast display, skin setup and exception-handler
 * setup.
 */
package com.tencent.wecarflow;

import android.content.Context;

import com.tencent.wecarflow.network.ServerErrorMessage;

public interface CommonCallback {
    void onSuccess ();

    void onError(int errCode, String errMsg);

    void showToast (String content, Context context, int duration, ServerErrorMessage msg);

    void initSkin();

    void initExceptionHandler();
}
