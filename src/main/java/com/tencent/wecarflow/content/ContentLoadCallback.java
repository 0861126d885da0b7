/*
 * Callback for content loads, typed by the response bean B: one success method, one error method
 * and one method tied to login.
 */
package com.tencent.wecarflow.content;

import com.tencent.wecarflow.network.ServerErrorMessage;

public interface ContentLoadCallback<B> {
        void onLoadSuccess(B response, int payTag);

        void onLoadError(int errCode, ServerErrorMessage message,
                boolean fromLogin);

        void onLoginCallback();
    }
