/*
 * The image comes back as raw bytes, which the receiver has to decode itself.
 */
package com.tencent.wecar.tts.client.net;

/**
 * Result of a picture request: ret 0 is success, bitmapData the image bytes.
 */
public interface INetWorkPicCallBack {
    void onResult(int ret, byte[] bitmapData);
}
