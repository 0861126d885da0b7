/*
 * Single-method callback that signals some operation has finished.
 */
package com.tencent.wecarflow.newui.access;

public interface FinishCallback {
    public void onFinish();
}
