// Stand-in for the TAES push client's listener, as the app implements it.
package com.tencent.taespushclient;

public interface PushDispatchListener {
    void onMessageReceived(String msg);
}
