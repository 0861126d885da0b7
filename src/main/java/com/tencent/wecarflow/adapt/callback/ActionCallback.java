/*
 * Declares a two-method callback: one reports an integer state change and the other signals
 * readiness.
 */
package com.tencent.wecarflow.adapt.callback;

public interface ActionCallback {
    void onStateChanged(int state);


    void onReady();
}
