/*
 * The requested url comes back with the result, next to ret and the body.
 */
package com.tencent.wecar.tts.client.net;

/**
 * Result of a request: ret 0 is success, response the body.
 */
public interface INetWorkCallBack {
    void onResult(int ret, String response, String url);
}
