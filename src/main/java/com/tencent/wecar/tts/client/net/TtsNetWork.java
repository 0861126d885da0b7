/*
 * Forwards both request kinds to the injected INetWork, reading the volatile field into a local
 * once per call. With none injected, the callback runs at once on the calling thread with
 * ERROR_NO_NETWORK and null data, before request returns, so callers must be ready for a failure
 * that arrives during the call.
 */
package com.tencent.wecar.tts.client.net;

import java.util.Map;

/**
 * Requests of the TTS screens, through the injected INetWork; with none injected every request
 * fails at once with ret -1.
 */
public final class TtsNetWork {
    /**
     * This is the ret a callback sees when no INetWork is injected; if the callback is also null,
     * the request fails silently.
     */
    public static final int ERROR_NO_NETWORK = -1;
    private static volatile INetWork sNetWork;

    private TtsNetWork() {
    }

    public static void setNetWork(INetWork netWork) {
        sNetWork = netWork;
    }

    public static void request(String url, Map<String, String> params, INetWorkCallBack callBack) {
        INetWork netWork = sNetWork;
        if (netWork == null) {
            if (callBack != null) {
                callBack.onResult(ERROR_NO_NETWORK, null, url);
            }
            return;
        }
        netWork.request(url, params, callBack);
    }

    public static void requestPicture(String url, INetWorkPicCallBack callBack) {
        INetWork netWork = sNetWork;
        if (netWork == null) {
            if (callBack != null) {
                callBack.onResult(ERROR_NO_NETWORK, null);
            }
            return;
        }
        netWork.requestPicture(url, callBack);
    }
}
