/*
 * Callback set for pushing dialogue actions and location, app and account updates to a listener.
 */
package com.tencent.wecarspeech.dmatomicx.callback;

public interface INotifyCallback {
    void syncDmAction(int type, String event, boolean vrStatus, int expectTime);

    void updateLocationInfo(String json);

    void updateAppInfo(String json);

    void updateAccountInfo(String uid);
}
