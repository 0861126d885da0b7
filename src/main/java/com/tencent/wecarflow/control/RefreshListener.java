/*
 * Callback fired by GlobalControlManager.notifyListeners whenever PlayProxy reports a change.
 */
package com.tencent.wecarflow.control;

public interface RefreshListener {
    void onRefresh();
}
