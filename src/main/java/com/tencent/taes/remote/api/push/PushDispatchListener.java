/*
 * Plain callback for IPushExApi.addPushDispatchListener; each message arrives as one string.
 */
package com.tencent.taes.remote.api.push;

/** Receives every push message sent to this app. */
public interface PushDispatchListener {

    void onMessageReceived(String msg);
}
