/*
 * Callback that receives a pushed message as a string.
 */
package com.tencent.wecarbase.client;

public interface PushListener {

    void onPush(String message);
}
