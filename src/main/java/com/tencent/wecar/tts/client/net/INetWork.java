/*
 * Text requests and picture requests answer through separate callbacks, one giving a response
 * string and the other raw image bytes.
 */
package com.tencent.wecar.tts.client.net;

import java.util.Map;

/**
 * The host's network access, injected through TtsManager.injectNetWork.
 */
public interface INetWork {
    void request(String url, Map<String, String> params, INetWorkCallBack callBack);

    void requestPicture(String url, INetWorkPicCallBack callBack);
}
