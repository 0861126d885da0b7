/*
 * Plain callback for IPushExApi.subscribe; each call delivers messages as a list.
 */
package com.tencent.taes.remote.api.push;

import java.util.List;

/** Receives the push messages of the domain it subscribed to. */
public interface PushMessageObserver {

    void onMessageReceived(List<String> msgs);
}
