/*
 * Receives the DataOta initialization result as a status code and a message.
 */
package com.tencent.wecar.tts.dataota;

public interface ITTSDataOtaInitCallback {

    void onResult(int status, String info);
}
