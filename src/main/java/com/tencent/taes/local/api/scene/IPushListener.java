/*
 * One callback per push, with the message and its extras as JSON objects.
 */
package com.tencent.taes.local.api.scene;

import org.json.JSONObject;

/** Receives scene push messages: the message and its extras. */
public interface IPushListener {

    void onMsgReceived(JSONObject msg, JSONObject extras);
}
