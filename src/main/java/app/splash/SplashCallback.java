/*
 * Delivers either a parsed open-page response or an error code with its server message.
 */
package app.splash;

import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.OpenPageInfoResponseBean;

/**
 * 接口异步回调
 */
interface SplashCallback {
    void onSuccess(OpenPageInfoResponseBean bean);

    void onFailure(int errorCode, ServerErrorMessage message);
}
