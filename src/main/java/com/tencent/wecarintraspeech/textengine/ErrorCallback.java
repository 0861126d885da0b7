/*
 * Single callback that reports an error code together with a message.
 */
package com.tencent.wecarintraspeech.textengine;

public interface ErrorCallback {
    void onError(int error, String message);
}
