/*
 * pushInstant takes a push type; addMessage sends a message along with its type and a nonce.
 */
package com.tencent.taes.remote.api.push;

import com.tencent.taes.base.api.AbstractApi;

/** The older push API: ask the server to push now, and send a message up. */
public interface IPushApi extends AbstractApi {

    void pushInstant(int pushType);

    void addMessage(String msg, int msgType, long nonce);
}
