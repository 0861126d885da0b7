/*
 * Declares the client-facing push API on AbstractApi, which works with plain listener interfaces
 * rather than binder types. The add/remove and subscribe/unsubscribe calls come in pairs, and
 * removal takes the same object that was added.
 */
package com.tencent.taes.remote.api.push;

import com.tencent.taes.base.api.AbstractApi;

/**
 * The push component's API: messages pushed to this app (all, or those of a subscribed domain),
 * the push connection's state, and messages sent up through it.
 */
public interface IPushExApi extends AbstractApi {

    void addMessage(String msg, int msgType, String msgLabel);

    void addPushConnectionStateListener(PushConnectionStateListener listener);

    void removePushConnectionStateListener(PushConnectionStateListener listener);

    void addPushDispatchListener(PushDispatchListener listener);

    void removePushDispatchListener(PushDispatchListener listener);

    /** Messages of the domain go to the observer; the result is 0 when subscribed. */
    int subscribe(String domain, PushMessageObserver observer);

    void unsubscribe(PushMessageObserver observer);

    String getDebugInfo();
}
