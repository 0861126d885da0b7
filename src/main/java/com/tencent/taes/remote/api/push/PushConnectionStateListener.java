/*
 * Plain callback, not a binder type, given to IPushExApi's add and remove.
 */
package com.tencent.taes.remote.api.push;

/** Hears the push connection go up or down. */
public interface PushConnectionStateListener {

    void onPushConnectionStateChanged(int state);
}
